/*
 * Builds a ContactsService for Dagger from six providers and the module, through
 * ServicesModule.provideUpdateContactsService$app_release. It takes no Context, Gson or
 * RabbitRequestService; of the Rabbit services it needs only RabbitReceiveService. As in the other
 * ServicesModule factories, construction stores providers without touching them. get resolves all
 * of them on every call before delegating to the static proxy, which rejects a null result.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ContactsService;
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServicesModule_ProvideUpdateContactsService$app_releaseFactory implements Factory<ContactsService> {
  private final ServicesModule module;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<SystemService> systemServiceProvider;
  private final Provider<HttpHelper> httpHelperProvider;
  private final Provider<LocalResourceHelper> localResourceHelperProvider;
  private final Provider<DbHelper> dbHelperProvider;
  private final Provider<RabbitReceiveService> rabbitReceiveServiceProvider;

  public ServicesModule_ProvideUpdateContactsService$app_releaseFactory(ServicesModule module, Provider<GlobalSetting> globalSettingProvider, Provider<SystemService> systemServiceProvider, Provider<HttpHelper> httpHelperProvider, Provider<LocalResourceHelper> localResourceHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<RabbitReceiveService> rabbitReceiveServiceProvider) {
    this.module = module;
    this.globalSettingProvider = globalSettingProvider;
    this.systemServiceProvider = systemServiceProvider;
    this.httpHelperProvider = httpHelperProvider;
    this.localResourceHelperProvider = localResourceHelperProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.rabbitReceiveServiceProvider = rabbitReceiveServiceProvider;
  }

  @Override
  public ContactsService get() {
    // Order here is GlobalSetting, SystemService, HttpHelper, LocalResourceHelper, DbHelper,
    // RabbitReceiveService, which must match the proxy and module method parameters. All six
    // values are fetched before the module method runs, so a failing provider stops construction
    // early.
    return proxyProvideUpdateContactsService$app_release(module, globalSettingProvider.get(), systemServiceProvider.get(), httpHelperProvider.get(), localResourceHelperProvider.get(), dbHelperProvider.get(), rabbitReceiveServiceProvider.get());
  }

  public static ServicesModule_ProvideUpdateContactsService$app_releaseFactory create(ServicesModule module, Provider<GlobalSetting> globalSettingProvider, Provider<SystemService> systemServiceProvider, Provider<HttpHelper> httpHelperProvider, Provider<LocalResourceHelper> localResourceHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<RabbitReceiveService> rabbitReceiveServiceProvider) {
    return new ServicesModule_ProvideUpdateContactsService$app_releaseFactory(module, globalSettingProvider, systemServiceProvider, httpHelperProvider, localResourceHelperProvider, dbHelperProvider, rabbitReceiveServiceProvider);
  }

  public static ContactsService proxyProvideUpdateContactsService$app_release(ServicesModule instance, GlobalSetting globalSetting, SystemService systemService, HttpHelper httpHelper, LocalResourceHelper localResourceHelper, DbHelper dbHelper, RabbitReceiveService rabbitReceiveService) {
    // Throws a NullPointerException carrying this message if the module method returns null, so
    // get never yields a null ContactsService.
    return Preconditions.checkNotNull(instance.provideUpdateContactsService$app_release(globalSetting, systemService, httpHelper, localResourceHelper, dbHelper, rabbitReceiveService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
