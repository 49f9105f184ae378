/*
 * Builds an UploadService from six inputs: a Context, GlobalSetting, an HttpMediaHelper, an
 * HttpHelper, a ChatsAndMessagesService and a DbHelper. Each input is pulled from its own Provider
 * only when get() is called and then passed to ApplicationModule.provideUploadService. In this
 * document the ServiceManager factory takes an UploadService provider, and the HttpMediaHelper and
 * HttpHelper here are the products of the two HTTP factories shown. A null result is turned into a
 * NullPointerException.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideUploadServiceFactory implements Factory<UploadService> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  /**
   * Uses a separate provider from httpHelperProvider below; the two are different types and both
   * are passed on to the module.
   */
  private final Provider<HttpMediaHelper> httpMediaHelperProvider;
  private final Provider<HttpHelper> httpHelperProvider;
  private final Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider;
  private final Provider<DbHelper> dbHelperProvider;

  /**
   * Stores the six providers without resolving them; construction cannot fail because of a
   * dependency that is not built yet.
   */
  public ApplicationModule_ProvideUploadServiceFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider, Provider<HttpMediaHelper> httpMediaHelperProvider, Provider<HttpHelper> httpHelperProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<DbHelper> dbHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.httpMediaHelperProvider = httpMediaHelperProvider;
    this.httpHelperProvider = httpHelperProvider;
    this.chatsAndMessagesServiceProvider = chatsAndMessagesServiceProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public UploadService get() {
    // Providers are called left to right, so the Context and GlobalSetting are obtained before
    // either HTTP helper. An exception from one provider stops the rest, and the module method is
    // not called.
    return proxyProvideUploadService(module, contextProvider.get(), globalSettingProvider.get(), httpMediaHelperProvider.get(), httpHelperProvider.get(), chatsAndMessagesServiceProvider.get(), dbHelperProvider.get());
  }

  public static ApplicationModule_ProvideUploadServiceFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider, Provider<HttpMediaHelper> httpMediaHelperProvider, Provider<HttpHelper> httpHelperProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<DbHelper> dbHelperProvider) {
    // Forwards its arguments unchanged to the constructor.
    return new ApplicationModule_ProvideUploadServiceFactory(module, contextProvider, globalSettingProvider, httpMediaHelperProvider, httpHelperProvider, chatsAndMessagesServiceProvider, dbHelperProvider);
  }

  /**
   * Takes instances directly, for callers that already have them; only the returned UploadService
   * is checked for null.
   */
  public static UploadService proxyProvideUploadService(ApplicationModule instance, Context context, GlobalSetting globalSetting, HttpMediaHelper httpMediaHelper, HttpHelper httpHelper, ChatsAndMessagesService chatsAndMessagesService, DbHelper dbHelper) {
    return Preconditions.checkNotNull(instance.provideUploadService(context, globalSetting, httpMediaHelper, httpHelper, chatsAndMessagesService, dbHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
