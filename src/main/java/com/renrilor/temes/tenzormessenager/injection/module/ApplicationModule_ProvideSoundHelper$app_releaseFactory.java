/*
 * Supplies a SoundHelper by passing a Context, fetched from its provider at request time, to
 * ApplicationModule's provide method and rejecting a null result.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideSoundHelper$app_releaseFactory implements Factory<SoundHelper> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  /**
   * Keeps the provider unresolved, so building this factory does not require a Context to exist
   * yet.
   */
  public ApplicationModule_ProvideSoundHelper$app_releaseFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SoundHelper get() {
    // No instance is kept between calls; each get() fetches a Context and asks the module for a
    // SoundHelper again.
    return proxyProvideSoundHelper$app_release(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideSoundHelper$app_releaseFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideSoundHelper$app_releaseFactory(module, contextProvider);
  }

  /**
   * Static path for callers that already hold a Context; it throws NullPointerException if the
   * module returns null.
   */
  public static SoundHelper proxyProvideSoundHelper$app_release(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideSoundHelper$app_release(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
