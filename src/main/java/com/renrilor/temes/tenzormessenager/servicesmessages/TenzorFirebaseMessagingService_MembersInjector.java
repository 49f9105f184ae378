/*
 * Fills eight fields of a TenzorFirebaseMessagingService from providers held by this injector.
 * injectMembers resolves each provider once per call and writes the values straight into the
 * service's fields in a fixed order, starting with DataManager and ending with the Application.
 * The static inject methods each set one field and can be called without a provider. Because
 * fields are assigned directly, the service's matching fields must be visible to this package and
 * not final.
 */
package com.renrilor.temes.tenzormessenager.servicesmessages;

import android.app.Application;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TenzorFirebaseMessagingService_MembersInjector implements MembersInjector<TenzorFirebaseMessagingService> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DbHelper> dbHelperProvider;

  private final Provider<HttpHelper> httpHelperProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  private final Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider;

  private final Provider<Application> appProvider;

  public TenzorFirebaseMessagingService_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider, Provider<DbHelper> dbHelperProvider, Provider<HttpHelper> httpHelperProvider, Provider<SoundHelper> soundHelperProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<Application> appProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.gsonProvider = gsonProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.httpHelperProvider = httpHelperProvider;
    this.soundHelperProvider = soundHelperProvider;
    this.chatsAndMessagesServiceProvider = chatsAndMessagesServiceProvider;
    this.appProvider = appProvider;
  }

  /**
   * Only stores the providers; nothing is resolved until injectMembers is called.
   */
  public static MembersInjector<TenzorFirebaseMessagingService> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Gson> gsonProvider, Provider<DbHelper> dbHelperProvider, Provider<HttpHelper> httpHelperProvider, Provider<SoundHelper> soundHelperProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<Application> appProvider) {
    return new TenzorFirebaseMessagingService_MembersInjector(dataManagerProvider, globalSettingProvider, gsonProvider, dbHelperProvider, httpHelperProvider, soundHelperProvider, chatsAndMessagesServiceProvider, appProvider);
  }

  @Override
  public void injectMembers(TenzorFirebaseMessagingService instance) {
    // Each provider is asked once per injectMembers call. Injecting the same service twice
    // replaces every field with whatever the providers return the second time. If a provider
    // throws partway through, the fields before it are already set and the rest keep their old
    // values.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectGson(instance, gsonProvider.get());
    injectDbHelper(instance, dbHelperProvider.get());
    injectHttpHelper(instance, httpHelperProvider.get());
    injectSoundHelper(instance, soundHelperProvider.get());
    injectChatsAndMessagesService(instance, chatsAndMessagesServiceProvider.get());
    injectApp(instance, appProvider.get());
  }

  /**
   * These static setters assign without any check. Passing null leaves the field null, and the
   * service will only find out when it uses that field.
   */
  public static void injectDataManager(TenzorFirebaseMessagingService instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(TenzorFirebaseMessagingService instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectGson(TenzorFirebaseMessagingService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectDbHelper(TenzorFirebaseMessagingService instance, DbHelper dbHelper) {
    instance.dbHelper = dbHelper;
  }

  public static void injectHttpHelper(TenzorFirebaseMessagingService instance, HttpHelper httpHelper) {
    instance.httpHelper = httpHelper;
  }

  public static void injectSoundHelper(TenzorFirebaseMessagingService instance, SoundHelper soundHelper) {
    instance.soundHelper = soundHelper;
  }

  /**
   * ChatsAndMessagesService is the same type the ServicesModule factory builds, so the service
   * gets whatever that binding supplies.
   */
  public static void injectChatsAndMessagesService(TenzorFirebaseMessagingService instance, ChatsAndMessagesService chatsAndMessagesService) {
    instance.chatsAndMessagesService = chatsAndMessagesService;
  }

  public static void injectApp(TenzorFirebaseMessagingService instance, Application app) {
    instance.app = app;
  }
}
