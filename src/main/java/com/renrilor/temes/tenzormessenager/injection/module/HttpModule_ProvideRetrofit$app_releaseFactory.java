/*
 * Produces a Retrofit from a Gson and an OkHttpClient, each resolved when get() runs, through
 * HttpModule. It sits between the OkHttpClient factory and the HttpHelper factory in this
 * document's HTTP chain. A null result raises NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class HttpModule_ProvideRetrofit$app_releaseFactory implements Factory<Retrofit> {
  private final HttpModule module;
  private final Provider<Gson> gsonProvider;
  /**
   * Calling this provider may build the client through HttpModule's client factory in this
   * document, which itself needs an RxEventBus and a GlobalSetting.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HttpModule_ProvideRetrofit$app_releaseFactory(HttpModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Gson is resolved before the client, and an exception from either stops the module call.
    return proxyProvideRetrofit$app_release(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static HttpModule_ProvideRetrofit$app_releaseFactory create(HttpModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new HttpModule_ProvideRetrofit$app_releaseFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit proxyProvideRetrofit$app_release(HttpModule instance, Gson gson, OkHttpClient okHttpClient) {
    // Throws NullPointerException with the message below if HttpModule returns null.
    return Preconditions.checkNotNull(instance.provideRetrofit$app_release(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
