/*
 * Builds a DbHelper through the module's provideDbHelper$app_release, drawing Context,
 * GlobalSetting, Gson and ChatUtils from providers on each get. Nothing is built until get runs,
 * and any sharing of the resulting DbHelper depends on the providers and the module.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideDbHelper$app_releaseFactory implements Factory<DbHelper> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<ChatUtils> chatUtilsProvider;

  /**
   * Stores references only; no provider runs here.
   */
  public ApplicationModule_ProvideDbHelper$app_releaseFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider, Provider<ChatUtils> chatUtilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.gsonProvider = gsonProvider;
    this.chatUtilsProvider = chatUtilsProvider;
  }

  @Override
  public DbHelper get() {
    // The four providers are called in parameter order before the module, so a failure in one
    // stops the call before a DbHelper is made.
    return proxyProvideDbHelper$app_release(module, contextProvider.get(), globalSettingProvider.get(), gsonProvider.get(), chatUtilsProvider.get());
  }

  public static ApplicationModule_ProvideDbHelper$app_releaseFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider, Provider<ChatUtils> chatUtilsProvider) {
    return new ApplicationModule_ProvideDbHelper$app_releaseFactory(module, contextProvider, globalSettingProvider, gsonProvider, chatUtilsProvider);
  }

  /**
   * Checks the module's result and turns null into a NullPointerException with the message below,
   * so get never returns null.
   */
  public static DbHelper proxyProvideDbHelper$app_release(ApplicationModule instance, Context context, GlobalSetting globalSetting, Gson gson, ChatUtils chatUtils) {
    return Preconditions.checkNotNull(instance.provideDbHelper$app_release(context, globalSetting, gson, chatUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
