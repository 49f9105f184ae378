/*
 * Fills nine fields of a ChatPresenter through Dagger's MembersInjector: the RabbitRequestService,
 * data manager, ChatsAndMessagesService, global settings, RxEventBus, sound helper, Gson,
 * resources and Application (field app). The constructor, or create with identical parameter
 * order, stores one provider per field without calling any of them. injectMembers queries the
 * providers, once each per run. Every result goes through a static inject method that assigns the
 * field directly, so those methods can also set a single field by hand.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat;

import android.app.Application;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatPresenter_MembersInjector implements MembersInjector<ChatPresenter> {
  private final Provider<RabbitRequestService> rabbitRequestServiceProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> appProvider;

  /**
   * Parameters are matched by position, so the order here must stay the same as in create, which
   * forwards them unchanged.
   */
  public ChatPresenter_MembersInjector(Provider<RabbitRequestService> rabbitRequestServiceProvider, Provider<DataManager> dataManagerProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider, Provider<SoundHelper> soundHelperProvider, Provider<Gson> gsonProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider) {
    this.rabbitRequestServiceProvider = rabbitRequestServiceProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.chatsAndMessagesServiceProvider = chatsAndMessagesServiceProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.soundHelperProvider = soundHelperProvider;
    this.gsonProvider = gsonProvider;
    this.resourcesProvider = resourcesProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<ChatPresenter> create(Provider<RabbitRequestService> rabbitRequestServiceProvider, Provider<DataManager> dataManagerProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider, Provider<SoundHelper> soundHelperProvider, Provider<Gson> gsonProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider) {
    return new ChatPresenter_MembersInjector(rabbitRequestServiceProvider, dataManagerProvider, chatsAndMessagesServiceProvider, globalSettingProvider, rxEventBusProvider, soundHelperProvider, gsonProvider, resourcesProvider, appProvider);
  }

  @Override
  public void injectMembers(ChatPresenter instance) {
    // The rabbit request service is fetched and set first, and app is set last. A provider that
    // throws ends the run with the earlier fields assigned and the later ones left as they were,
    // so a failed injection leaves the presenter partly set up.
    injectRabbitRequestService(instance, rabbitRequestServiceProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectChatsAndMessagesService(instance, chatsAndMessagesServiceProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectSoundHelper(instance, soundHelperProvider.get());
    injectGson(instance, gsonProvider.get());
    injectResources(instance, resourcesProvider.get());
    // Repeating injectMembers calls every provider again and replaces all nine fields.
    injectApp(instance, appProvider.get());
  }

  public static void injectRabbitRequestService(ChatPresenter instance, RabbitRequestService rabbitRequestService) {
    // Direct assignment with no null check; the field has to be visible from this package for this
    // line to compile.
    instance.rabbitRequestService = rabbitRequestService;
  }

  public static void injectDataManager(ChatPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectChatsAndMessagesService(ChatPresenter instance, ChatsAndMessagesService chatsAndMessagesService) {
    instance.chatsAndMessagesService = chatsAndMessagesService;
  }

  public static void injectGlobalSetting(ChatPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectRxEventBus(ChatPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectSoundHelper(ChatPresenter instance, SoundHelper soundHelper) {
    instance.soundHelper = soundHelper;
  }

  public static void injectGson(ChatPresenter instance, Gson gson) {
    // Stores the Gson instance the provider returned. Whether it is shared with other objects
    // depends on how the provider is scoped.
    instance.gson = gson;
  }

  public static void injectResources(ChatPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApp(ChatPresenter instance, Application app) {
    // This is the last assignment in injectMembers, so app is only set when all earlier providers
    // succeeded.
    instance.app = app;
  }
}
