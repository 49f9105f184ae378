/*
 * Builds a ChatsAndMessagesService for Dagger from ten providers plus the module, through
 * ServicesModule.provideUpdateChatsAndMessagesService$app_release. The constructor and create only
 * keep references, and get resolves every provider anew on each call. Its result type is the same
 * one the TasksService factory asks for through a Provider<ChatsAndMessagesService>. The same type
 * is also asked for by the Firebase messaging service injector, so a change to this module
 * method's parameters affects what those consumers receive. Unlike the contacts factory, it needs
 * both the Rabbit receive and request services, along with sound, Gson and Context.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServicesModule_ProvideUpdateChatsAndMessagesService$app_releaseFactory implements Factory<ChatsAndMessagesService> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<SoundHelper> soundHelperProvider;
  private final Provider<HttpHelper> httpHelperProvider;
  private final Provider<DbHelper> dbHelperProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<SystemService> sytemServiceProvider;
  private final Provider<LocalResourceHelper> localResourceHelperProvider;
  private final Provider<RabbitReceiveService> rabbitReceiveServiceProvider;
  private final Provider<RabbitRequestService> rabbitRequestServiceProvider;

  public ServicesModule_ProvideUpdateChatsAndMessagesService$app_releaseFactory(ServicesModule module, Provider<Context> contextProvider, Provider<SoundHelper> soundHelperProvider, Provider<HttpHelper> httpHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider, Provider<SystemService> sytemServiceProvider, Provider<LocalResourceHelper> localResourceHelperProvider, Provider<RabbitReceiveService> rabbitReceiveServiceProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.soundHelperProvider = soundHelperProvider;
    this.httpHelperProvider = httpHelperProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.gsonProvider = gsonProvider;
    this.sytemServiceProvider = sytemServiceProvider;
    this.localResourceHelperProvider = localResourceHelperProvider;
    this.rabbitReceiveServiceProvider = rabbitReceiveServiceProvider;
    this.rabbitRequestServiceProvider = rabbitRequestServiceProvider;
  }

  @Override
  public ChatsAndMessagesService get() {
    // Providers are resolved in the listed order before the module method is called. Here Gson
    // comes after GlobalSetting, not directly after Context as in the TasksService factory. When
    // editing, match each position to this module method's own parameter list rather than copying
    // from a sibling factory.
    return proxyProvideUpdateChatsAndMessagesService$app_release(module, contextProvider.get(), soundHelperProvider.get(), httpHelperProvider.get(), dbHelperProvider.get(), globalSettingProvider.get(), gsonProvider.get(), sytemServiceProvider.get(), localResourceHelperProvider.get(), rabbitReceiveServiceProvider.get(), rabbitRequestServiceProvider.get());
  }

  /**
   * Lets wiring code build the factory from providers without resolving any of them. Nothing is
   * fetched until get is called.
   */
  public static ServicesModule_ProvideUpdateChatsAndMessagesService$app_releaseFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<SoundHelper> soundHelperProvider, Provider<HttpHelper> httpHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider, Provider<SystemService> sytemServiceProvider, Provider<LocalResourceHelper> localResourceHelperProvider, Provider<RabbitReceiveService> rabbitReceiveServiceProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider) {
    return new ServicesModule_ProvideUpdateChatsAndMessagesService$app_releaseFactory(module, contextProvider, soundHelperProvider, httpHelperProvider, dbHelperProvider, globalSettingProvider, gsonProvider, sytemServiceProvider, localResourceHelperProvider, rabbitReceiveServiceProvider, rabbitRequestServiceProvider);
  }

  public static ChatsAndMessagesService proxyProvideUpdateChatsAndMessagesService$app_release(ServicesModule instance, Context context, SoundHelper soundHelper, HttpHelper httpHelper, DbHelper dbHelper, GlobalSetting globalSetting, Gson gson, SystemService sytemService, LocalResourceHelper localResourceHelper, RabbitReceiveService rabbitReceiveService, RabbitRequestService rabbitRequestService) {
    // A null return from the module method makes Preconditions.checkNotNull throw a
    // NullPointerException with this message instead of passing null on.
    return Preconditions.checkNotNull(instance.provideUpdateChatsAndMessagesService$app_release(context, soundHelper, httpHelper, dbHelper, globalSetting, gson, sytemService, localResourceHelper, rabbitReceiveService, rabbitRequestService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
