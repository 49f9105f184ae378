/*
 * Puts globalSetting, dataManager, rxEventBus and app into an EditChatPresenter that already
 * exists. The four providers come in through the constructor or create. injectMembers reads each
 * provider once, in that order, and routes every value through a static setter that assigns the
 * field directly.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editchat;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stateless apart from its providers, so a single instance may inject any number of
 * EditChatPresenter objects.
 */
public final class EditChatPresenter_MembersInjector implements MembersInjector<EditChatPresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Application> appProvider;

  /**
   * All four parameters share the Provider type, so callers must keep this order; swapping two
   * still compiles.
   */
  public EditChatPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<EditChatPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    return new EditChatPresenter_MembersInjector(globalSettingProvider, dataManagerProvider, rxEventBusProvider, appProvider);
  }

  @Override
  public void injectMembers(EditChatPresenter instance) {
    // A provider that throws stops the sequence, so later fields stay unset and earlier ones stay
    // assigned.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectGlobalSetting(EditChatPresenter instance, GlobalSetting globalSetting) {
    // Lets a caller set this one field directly, with no provider involved.
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(EditChatPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(EditChatPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectApp(EditChatPresenter instance, Application app) {
    instance.app = app;
  }
}
