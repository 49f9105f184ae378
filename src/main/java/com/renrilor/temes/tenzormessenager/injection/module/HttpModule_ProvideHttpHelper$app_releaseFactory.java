/*
 * Produces an HttpHelper from a Retrofit, a Gson and a GlobalSetting, each fetched from its
 * provider at request time and passed to HttpModule. In this document the Retrofit comes from the
 * HttpModule Retrofit factory, which needs the OkHttpClient factory. A request here can therefore
 * run the chain OkHttpClient, then Retrofit, then HttpHelper. A null result raises
 * NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class HttpModule_ProvideHttpHelper$app_releaseFactory implements Factory<HttpHelper> {
  private final HttpModule module;
  /**
   * Resolving this provider can in turn build an OkHttpClient, so the first get() here may do more
   * work than its own module call.
   */
  private final Provider<Retrofit> retrofitProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<GlobalSetting> globalSettingProvider;

  public HttpModule_ProvideHttpHelper$app_releaseFactory(HttpModule module, Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  @Override
  public HttpHelper get() {
    // The Retrofit is resolved before Gson and GlobalSetting, following Java's left-to-right
    // argument order. A failure while building Retrofit stops the call before the other providers
    // are asked.
    return proxyProvideHttpHelper$app_release(module, retrofitProvider.get(), gsonProvider.get(), globalSettingProvider.get());
  }

  public static HttpModule_ProvideHttpHelper$app_releaseFactory create(HttpModule module, Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new HttpModule_ProvideHttpHelper$app_releaseFactory(module, retrofitProvider, gsonProvider, globalSettingProvider);
  }

  public static HttpHelper proxyProvideHttpHelper$app_release(HttpModule instance, Retrofit retrofit, Gson gson, GlobalSetting globalSetting) {
    // Throws NullPointerException with the message below if the module method yields null.
    return Preconditions.checkNotNull(instance.provideHttpHelper$app_release(retrofit, gson, globalSetting), "Cannot return null from a non-@Nullable @Provides method");
  }
}
