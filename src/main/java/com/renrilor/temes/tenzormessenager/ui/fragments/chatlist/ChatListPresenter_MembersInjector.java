/*
 * Fills eight service fields of a ChatListPresenter from Providers held since construction.
 * injectMembers asks each Provider for one value and assigns it, in the fixed order of its calls.
 * Each static inject method performs one of those assignments from a value the caller supplies. No
 * field of the presenter is touched before injectMembers or one of those setters runs.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist;

import android.app.Application;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatListPresenter_MembersInjector implements MembersInjector<ChatListPresenter> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider;

  private final Provider<ChatUtils> chatUtilsProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> appProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  /**
   * Stores the eight Providers without checking them, so a null one surfaces as a
   * NullPointerException only when injectMembers calls its get.
   */
  public ChatListPresenter_MembersInjector(Provider<Resources> resourcesProvider, Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<ChatUtils> chatUtilsProvider, Provider<Gson> gsonProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.resourcesProvider = resourcesProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.chatsAndMessagesServiceProvider = chatsAndMessagesServiceProvider;
    this.chatUtilsProvider = chatUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.appProvider = appProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  /**
   * Equivalent to the constructor. Each parameter has a distinct Provider type, so passing them in
   * the wrong order fails to compile.
   */
  public static MembersInjector<ChatListPresenter> create(Provider<Resources> resourcesProvider, Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<ChatUtils> chatUtilsProvider, Provider<Gson> gsonProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new ChatListPresenter_MembersInjector(resourcesProvider, dataManagerProvider, globalSettingProvider, chatsAndMessagesServiceProvider, chatUtilsProvider, gsonProvider, appProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(ChatListPresenter instance) {
    // Each get runs once per injection, so injecting two presenters asks every Provider twice.
    // Whether both presenters receive the same object depends on the Provider's own scope.
    injectResources(instance, resourcesProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectChatsAndMessagesService(instance, chatsAndMessagesServiceProvider.get());
    injectChatUtils(instance, chatUtilsProvider.get());
    injectGson(instance, gsonProvider.get());
    injectApp(instance, appProvider.get());
    // rxEventBus is set last. If an earlier get throws, the fields after it stay unset.
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * The static setters write the field straight on the instance, so each field must be visible to
   * this class within the package.
   */
  public static void injectResources(ChatListPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectDataManager(ChatListPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(ChatListPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectChatsAndMessagesService(ChatListPresenter instance, ChatsAndMessagesService chatsAndMessagesService) {
    instance.chatsAndMessagesService = chatsAndMessagesService;
  }

  public static void injectChatUtils(ChatListPresenter instance, ChatUtils chatUtils) {
    instance.chatUtils = chatUtils;
  }

  public static void injectGson(ChatListPresenter instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectApp(ChatListPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectRxEventBus(ChatListPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
