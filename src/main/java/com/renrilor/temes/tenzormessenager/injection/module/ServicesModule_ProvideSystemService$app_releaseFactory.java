/*
 * Builds a SystemService from a Context, an HttpHelper, a GlobalSetting, a DbHelper, a Gson and a
 * RabbitRequestService. Each is pulled from its provider when get() runs and passed to
 * ServicesModule. In this document the HttpHelper and RabbitRequestService come from the HTTP and
 * Rabbit factory chains, so one request here can build several objects behind it. The
 * SystemService produced is an input to the ServiceManager factory. A null result becomes a
 * NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServicesModule_ProvideSystemService$app_releaseFactory implements Factory<SystemService> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<HttpHelper> httpHelperProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<DbHelper> dbHelperProvider;
  private final Provider<Gson> gsonProvider;
  /**
   * Resolving this provider may build the RabbitService first, through the Rabbit factories in
   * this document.
   */
  private final Provider<RabbitRequestService> rabbitRequestServiceProvider;

  /**
   * Stores the six providers without calling them; adding an input means updating this
   * constructor, create(), get() and the static proxy in the same order.
   */
  public ServicesModule_ProvideSystemService$app_releaseFactory(ServicesModule module, Provider<Context> contextProvider, Provider<HttpHelper> httpHelperProvider, Provider<GlobalSetting> globalSettingProvider, Provider<DbHelper> dbHelperProvider, Provider<Gson> gsonProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.httpHelperProvider = httpHelperProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.gsonProvider = gsonProvider;
    this.rabbitRequestServiceProvider = rabbitRequestServiceProvider;
  }

  @Override
  public SystemService get() {
    // Resolves left to right, so the HTTP chain behind httpHelperProvider runs before the Rabbit
    // chain behind rabbitRequestServiceProvider. If the HTTP side throws, the Rabbit side is never
    // built on that call.
    return proxyProvideSystemService$app_release(module, contextProvider.get(), httpHelperProvider.get(), globalSettingProvider.get(), dbHelperProvider.get(), gsonProvider.get(), rabbitRequestServiceProvider.get());
  }

  public static ServicesModule_ProvideSystemService$app_releaseFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<HttpHelper> httpHelperProvider, Provider<GlobalSetting> globalSettingProvider, Provider<DbHelper> dbHelperProvider, Provider<Gson> gsonProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider) {
    // Forwards its arguments unchanged to the constructor.
    return new ServicesModule_ProvideSystemService$app_releaseFactory(module, contextProvider, httpHelperProvider, globalSettingProvider, dbHelperProvider, gsonProvider, rabbitRequestServiceProvider);
  }

  public static SystemService proxyProvideSystemService$app_release(ServicesModule instance, Context context, HttpHelper httpHelper, GlobalSetting globalSetting, DbHelper dbHelper, Gson gson, RabbitRequestService rabbitRequestService) {
    // Static variant for callers holding all six instances; only the returned SystemService is
    // checked, and a null raises NullPointerException.
    return Preconditions.checkNotNull(instance.provideSystemService$app_release(context, httpHelper, globalSetting, dbHelper, gson, rabbitRequestService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
