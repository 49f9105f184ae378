/*
 * Builds a RabbitRequestService from a Context, a Gson, a RabbitService and a GlobalSetting, each
 * pulled from its provider at request time and passed to RabbitModule. In this document the result
 * is consumed by both the SystemService factory and the ServiceManager factory. A request for
 * either can therefore pass through this factory and, behind it, the RabbitService factory. A null
 * result raises NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RabbitModule_ProvideRabbitRequestService$app_releaseFactory implements Factory<RabbitRequestService> {
  private final RabbitModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;
  /**
   * May trigger building the RabbitService through its own factory, which also takes a Context and
   * a GlobalSetting.
   */
  private final Provider<RabbitService> rabbitServiceProvider;
  private final Provider<GlobalSetting> globalSettingProvider;

  /**
   * Stores the four providers unresolved; their order here matches create(), get() and the module
   * call.
   */
  public RabbitModule_ProvideRabbitRequestService$app_releaseFactory(RabbitModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<RabbitService> rabbitServiceProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.rabbitServiceProvider = rabbitServiceProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  @Override
  public RabbitRequestService get() {
    // Providers are called in argument order: Context, Gson, RabbitService, GlobalSetting. A
    // failure partway through skips the rest and the module method.
    return proxyProvideRabbitRequestService$app_release(module, contextProvider.get(), gsonProvider.get(), rabbitServiceProvider.get(), globalSettingProvider.get());
  }

  public static RabbitModule_ProvideRabbitRequestService$app_releaseFactory create(RabbitModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<RabbitService> rabbitServiceProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new RabbitModule_ProvideRabbitRequestService$app_releaseFactory(module, contextProvider, gsonProvider, rabbitServiceProvider, globalSettingProvider);
  }

  public static RabbitRequestService proxyProvideRabbitRequestService$app_release(RabbitModule instance, Context context, Gson gson, RabbitService rabbitService, GlobalSetting globalSetting) {
    // Static path for callers holding the four instances; a null from the module becomes a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideRabbitRequestService$app_release(context, gson, rabbitService, globalSetting), "Cannot return null from a non-@Nullable @Provides method");
  }
}
