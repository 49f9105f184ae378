/*
 * Produces an HttpMediaHelper, even though the factory and module method names refer to Retrofit.
 * It reads a Gson, a GlobalSetting, an RxEventBus and an Application from their providers at
 * request time and passes them to HttpMediaModule. The result feeds the HttpMediaHelper input of
 * the UploadService factory in this document. A null return is turned into a NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.app.Application;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpMediaModule_ProvideRetrofit$app_releaseFactory implements Factory<HttpMediaHelper> {
  private final HttpMediaModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<RxEventBus> rxEventBusProvider;
  /**
   * Asks for the Application type itself, not a plain Context, so the binding used must be
   * registered under Application.
   */
  private final Provider<Application> appProvider;

  public HttpMediaModule_ProvideRetrofit$app_releaseFactory(HttpMediaModule module, Provider<Gson> gsonProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.appProvider = appProvider;
  }

  @Override
  public HttpMediaHelper get() {
    // All four providers are queried on each call in argument order, Gson first and Application
    // last. If one throws, the later ones are skipped and the module is not called.
    return proxyProvideRetrofit$app_release(module, gsonProvider.get(), globalSettingProvider.get(), rxEventBusProvider.get(), appProvider.get());
  }

  public static HttpMediaModule_ProvideRetrofit$app_releaseFactory create(HttpMediaModule module, Provider<Gson> gsonProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    // Forwards its arguments unchanged to the constructor.
    return new HttpMediaModule_ProvideRetrofit$app_releaseFactory(module, gsonProvider, globalSettingProvider, rxEventBusProvider, appProvider);
  }

  /**
   * Static variant for callers that already hold the four instances; only the returned helper is
   * checked for null.
   */
  public static HttpMediaHelper proxyProvideRetrofit$app_release(HttpMediaModule instance, Gson gson, GlobalSetting globalSetting, RxEventBus rxEventBus, Application app) {
    return Preconditions.checkNotNull(instance.provideRetrofit$app_release(gson, globalSetting, rxEventBus, app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
