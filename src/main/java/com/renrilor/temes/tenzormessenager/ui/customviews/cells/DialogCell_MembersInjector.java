/*
 * Sets six fields of a DialogCell: the chats-and-messages service, chat utils, global setting,
 * data manager, Gson and Application, from providers kept since construction. injectMembers reads
 * each provider once per call, in that order, and routes the value through the static setter of
 * the same name. A provider that throws stops the call, so the fields after it keep their previous
 * values.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import android.app.Application;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogCell_MembersInjector implements MembersInjector<DialogCell> {
  /**
   * Held for the injector's lifetime; get is not called here but in injectMembers, so creating the
   * injector resolves nothing.
   */
  private final Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider;

  private final Provider<ChatUtils> chatUtilsProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  /**
   * Each parameter has a distinct type, so an argument passed in the wrong position fails to
   * compile instead of wiring the wrong value.
   */
  public DialogCell_MembersInjector(Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<ChatUtils> chatUtilsProvider, Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    this.chatsAndMessagesServiceProvider = chatsAndMessagesServiceProvider;
    this.chatUtilsProvider = chatUtilsProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<DialogCell> create(Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<ChatUtils> chatUtilsProvider, Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Gson> gsonProvider, Provider<Application> applicationProvider) {
    return new DialogCell_MembersInjector(chatsAndMessagesServiceProvider, chatUtilsProvider, globalSettingProvider, dataManagerProvider, gsonProvider, applicationProvider);
  }

  @Override
  public void injectMembers(DialogCell instance) {
    injectChatsAndMessagesService(instance, chatsAndMessagesServiceProvider.get());
    injectChatUtils(instance, chatUtilsProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectGson(instance, gsonProvider.get());
    injectApplication(instance, applicationProvider.get());
  }

  /**
   * All six setters write DialogCell fields directly. Any one of them can be used alone to replace
   * a single dependency on an existing cell.
   */
  public static void injectChatsAndMessagesService(DialogCell instance, ChatsAndMessagesService chatsAndMessagesService) {
    instance.chatsAndMessagesService = chatsAndMessagesService;
  }

  public static void injectChatUtils(DialogCell instance, ChatUtils chatUtils) {
    instance.chatUtils = chatUtils;
  }

  public static void injectGlobalSetting(DialogCell instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(DialogCell instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  /**
   * The Gson value is stored as given; whether cells share one instance depends on gsonProvider.
   */
  public static void injectGson(DialogCell instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectApplication(DialogCell instance, Application application) {
    instance.application = application;
  }
}
