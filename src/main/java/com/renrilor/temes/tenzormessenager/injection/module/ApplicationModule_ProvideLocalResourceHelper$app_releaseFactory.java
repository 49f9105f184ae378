/*
 * Supplies a LocalResourceHelper made by the module's provideLocalResourceHelper$app_release from
 * a Context. The Context is requested from its provider on every get, and no result is cached
 * here.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideLocalResourceHelper$app_releaseFactory implements Factory<LocalResourceHelper> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideLocalResourceHelper$app_releaseFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalResourceHelper get() {
    // Each call asks the provider again, so the helper gets whatever Context the provider returns
    // at that moment.
    return proxyProvideLocalResourceHelper$app_release(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideLocalResourceHelper$app_releaseFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideLocalResourceHelper$app_releaseFactory(module, contextProvider);
  }

  /**
   * A null result raises a NullPointerException with the message below.
   */
  public static LocalResourceHelper proxyProvideLocalResourceHelper$app_release(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideLocalResourceHelper$app_release(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
