/*
 * Produces the OkHttpClient by giving HttpModule an RxEventBus and a GlobalSetting, both pulled
 * from their providers when get() runs. In this document this client is the input to the Retrofit
 * factory, which in turn feeds the HttpHelper factory. A null client is rejected with a
 * NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class HttpModule_ProvideOkhttpClient$app_releaseFactory implements Factory<OkHttpClient> {
  private final HttpModule module;
  private final Provider<RxEventBus> rxEventBusProvider;
  private final Provider<GlobalSetting> globalSettingProvider;

  /**
   * Records the two providers without calling them, so neither the bus nor the settings are needed
   * until the first get().
   */
  public HttpModule_ProvideOkhttpClient$app_releaseFactory(HttpModule module, Provider<RxEventBus> rxEventBusProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.module = module;
    this.rxEventBusProvider = rxEventBusProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  @Override
  public OkHttpClient get() {
    // No client is cached here; each call asks both providers and the module again, so sharing one
    // client depends on how this factory is wrapped or how often it is asked.
    return proxyProvideOkhttpClient$app_release(module, rxEventBusProvider.get(), globalSettingProvider.get());
  }

  public static HttpModule_ProvideOkhttpClient$app_releaseFactory create(HttpModule module, Provider<RxEventBus> rxEventBusProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new HttpModule_ProvideOkhttpClient$app_releaseFactory(module, rxEventBusProvider, globalSettingProvider);
  }

  public static OkHttpClient proxyProvideOkhttpClient$app_release(HttpModule instance, RxEventBus rxEventBus, GlobalSetting globalSetting) {
    // Static variant for callers already holding a bus and settings; only the returned client is
    // null-checked.
    return Preconditions.checkNotNull(instance.provideOkhttpClient$app_release(rxEventBus, globalSetting), "Cannot return null from a non-@Nullable @Provides method");
  }
}
