/*
 * Fills the seven lateinit properties of a ContactsPresenter from Providers stored at
 * construction. injectMembers calls each Provider's get once and assigns the result, dataManager
 * first and resources last. Until that or the matching static setter runs, reading a property
 * throws UninitializedPropertyAccessException. The static inject methods let a caller set one
 * property from a value of its own, without any Provider.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsPresenter_MembersInjector implements MembersInjector<ContactsPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<RabbitRequestService> rabbitRequestServiceProvider;

  private final Provider<ChatUtils> chatUtilsProvider;

  private final Provider<Application> appProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Resources> resourcesProvider;

  /**
   * Keeps the Providers as given, with no null check. A null Provider fails only when
   * injectMembers calls its get.
   */
  public ContactsPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider, Provider<ChatUtils> chatUtilsProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Resources> resourcesProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.rabbitRequestServiceProvider = rabbitRequestServiceProvider;
    this.chatUtilsProvider = chatUtilsProvider;
    this.appProvider = appProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.resourcesProvider = resourcesProvider;
  }

  /**
   * Equivalent to the constructor. Every parameter has a distinct Provider type, so a wrong
   * argument order fails to compile.
   */
  public static MembersInjector<ContactsPresenter> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider, Provider<ChatUtils> chatUtilsProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Resources> resourcesProvider) {
    return new ContactsPresenter_MembersInjector(dataManagerProvider, globalSettingProvider, rabbitRequestServiceProvider, chatUtilsProvider, appProvider, rxEventBusProvider, resourcesProvider);
  }

  @Override
  public void injectMembers(ContactsPresenter instance) {
    // Each injection takes one value from every Provider. Whether two presenters share an object
    // such as dataManager depends on that Provider's scope.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectRabbitRequestService(instance, rabbitRequestServiceProvider.get());
    injectChatUtils(instance, chatUtilsProvider.get());
    injectApp(instance, appProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    // resources is assigned last, so if an earlier get throws, it stays uninitialized.
    injectResources(instance, resourcesProvider.get());
  }

  /**
   * Writes the property's backing field directly, which Kotlin exposes as a public field for a
   * lateinit var.
   */
  public static void injectDataManager(ContactsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(ContactsPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectRabbitRequestService(ContactsPresenter instance, RabbitRequestService rabbitRequestService) {
    instance.rabbitRequestService = rabbitRequestService;
  }

  public static void injectChatUtils(ContactsPresenter instance, ChatUtils chatUtils) {
    instance.chatUtils = chatUtils;
  }

  public static void injectApp(ContactsPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectRxEventBus(ContactsPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectResources(ContactsPresenter instance, Resources resources) {
    instance.resources = resources;
  }
}
