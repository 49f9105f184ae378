/*
 * Produces a GlobalSetting through the module's provideGlobalSetting$app_release, passing a
 * Context and a Gson taken from providers on each get. The factory keeps only these references and
 * caches no result.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideGlobalSetting$app_releaseFactory implements Factory<GlobalSetting> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;

  public ApplicationModule_ProvideGlobalSetting$app_releaseFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GlobalSetting get() {
    // Both providers run on every call, Context first, so whether the Gson is new or shared
    // depends on the Gson provider.
    return proxyProvideGlobalSetting$app_release(module, contextProvider.get(), gsonProvider.get());
  }

  public static ApplicationModule_ProvideGlobalSetting$app_releaseFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new ApplicationModule_ProvideGlobalSetting$app_releaseFactory(module, contextProvider, gsonProvider);
  }

  /**
   * A null from the module is turned into a NullPointerException with the message below rather
   * than returned.
   */
  public static GlobalSetting proxyProvideGlobalSetting$app_release(ApplicationModule instance, Context context, Gson gson) {
    return Preconditions.checkNotNull(instance.provideGlobalSetting$app_release(context, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
