/*
 * Produces the RabbitService from a Context and a GlobalSetting, both fetched from their providers
 * when get() runs and passed to RabbitModule. Within this document it is the root of the Rabbit
 * chain, because the request and receive factories each take a RabbitService provider. A null
 * result is rejected with a NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RabbitModule_ProvideRabbitService$app_releaseFactory implements Factory<RabbitService> {
  private final RabbitModule module;
  private final Provider<Context> contextProvider;
  private final Provider<GlobalSetting> globalSettingProvider;

  /**
   * Only records the providers, so neither a Context nor settings are needed to construct this
   * factory.
   */
  public RabbitModule_ProvideRabbitService$app_releaseFactory(RabbitModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  @Override
  public RabbitService get() {
    // This factory holds no instance; each get() builds through the module again, so the request
    // and receive services share one RabbitService only if the graph wraps this factory or the
    // module returns the same object.
    return proxyProvideRabbitService$app_release(module, contextProvider.get(), globalSettingProvider.get());
  }

  public static RabbitModule_ProvideRabbitService$app_releaseFactory create(RabbitModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new RabbitModule_ProvideRabbitService$app_releaseFactory(module, contextProvider, globalSettingProvider);
  }

  public static RabbitService proxyProvideRabbitService$app_release(RabbitModule instance, Context context, GlobalSetting globalSetting) {
    // Throws NullPointerException with the message below if RabbitModule returns null.
    return Preconditions.checkNotNull(instance.provideRabbitService$app_release(context, globalSetting), "Cannot return null from a non-@Nullable @Provides method");
  }
}
