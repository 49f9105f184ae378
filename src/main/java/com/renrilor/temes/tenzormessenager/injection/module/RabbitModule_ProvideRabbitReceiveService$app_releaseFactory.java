/*
 * Builds a RabbitReceiveService from a RabbitService, a GlobalSetting and a Gson, fetched from
 * their providers when get() runs and handed to RabbitModule. In this document the RabbitService
 * comes from RabbitModule's own service factory, and the finished receive service is one of the
 * inputs to the ServiceManager factory. A null result is turned into a NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RabbitModule_ProvideRabbitReceiveService$app_releaseFactory implements Factory<RabbitReceiveService> {
  private final RabbitModule module;
  /**
   * Resolving this provider may first build the RabbitService, which needs a Context and a
   * GlobalSetting of its own.
   */
  private final Provider<RabbitService> rabbitServiceProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<Gson> gsonProvider;

  public RabbitModule_ProvideRabbitReceiveService$app_releaseFactory(RabbitModule module, Provider<RabbitService> rabbitServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.rabbitServiceProvider = rabbitServiceProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RabbitReceiveService get() {
    // Arguments are resolved left to right: the RabbitService, then GlobalSetting, then Gson. If
    // one provider throws, the later ones are never asked. Nothing is cached, so every call
    // produces whatever the module returns afresh.
    return proxyProvideRabbitReceiveService$app_release(module, rabbitServiceProvider.get(), globalSettingProvider.get(), gsonProvider.get());
  }

  public static RabbitModule_ProvideRabbitReceiveService$app_releaseFactory create(RabbitModule module, Provider<RabbitService> rabbitServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider) {
    // Forwards its arguments unchanged to the constructor.
    return new RabbitModule_ProvideRabbitReceiveService$app_releaseFactory(module, rabbitServiceProvider, globalSettingProvider, gsonProvider);
  }

  public static RabbitReceiveService proxyProvideRabbitReceiveService$app_release(RabbitModule instance, RabbitService rabbitService, GlobalSetting globalSetting, Gson gson) {
    // Static variant taking ready instances; it rejects a null from the module with the message
    // below.
    return Preconditions.checkNotNull(instance.provideRabbitReceiveService$app_release(rabbitService, globalSetting, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
