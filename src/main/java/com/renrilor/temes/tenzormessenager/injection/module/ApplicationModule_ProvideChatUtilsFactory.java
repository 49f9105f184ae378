/*
 * Builds a ChatUtils through ApplicationModule.provideChatUtils, taking the Context and
 * GlobalSetting from their providers on every get. Whether results are shared therefore depends on
 * those providers and on the module, not on this class.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideChatUtilsFactory implements Factory<ChatUtils> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<GlobalSetting> globalSettingProvider;

  public ApplicationModule_ProvideChatUtilsFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  @Override
  public ChatUtils get() {
    // Both providers are called on every get, context before globalSetting, and the module runs
    // only after both have returned.
    return proxyProvideChatUtils(module, contextProvider.get(), globalSettingProvider.get());
  }

  public static ApplicationModule_ProvideChatUtilsFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new ApplicationModule_ProvideChatUtilsFactory(module, contextProvider, globalSettingProvider);
  }

  /**
   * A null from provideChatUtils raises a NullPointerException with the message below instead of
   * being passed on.
   */
  public static ChatUtils proxyProvideChatUtils(ApplicationModule instance, Context context, GlobalSetting globalSetting) {
    return Preconditions.checkNotNull(instance.provideChatUtils(context, globalSetting), "Cannot return null from a non-@Nullable @Provides method");
  }
}
