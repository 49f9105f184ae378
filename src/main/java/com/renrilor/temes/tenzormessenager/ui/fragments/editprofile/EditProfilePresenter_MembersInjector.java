/*
 * Fills globalSetting, dataManager, rxEventBus and app on an existing EditProfilePresenter. The
 * values come from providers given to the constructor or to create. Each injectMembers call reads
 * every provider once, in the order the fields are declared. Each value goes through a static
 * setter that assigns the presenter field itself.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Only the four providers are stored, so one injector can be reused for many presenters.
 */
public final class EditProfilePresenter_MembersInjector implements MembersInjector<EditProfilePresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Application> appProvider;

  /**
   * Parameter order must be kept by callers: every parameter is a Provider, so two swapped
   * arguments would still compile.
   */
  public EditProfilePresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<EditProfilePresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    return new EditProfilePresenter_MembersInjector(globalSettingProvider, dataManagerProvider, rxEventBusProvider, appProvider);
  }

  @Override
  public void injectMembers(EditProfilePresenter instance) {
    // If a get() throws, the remaining fields are never assigned, while the ones already set keep
    // their values.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectGlobalSetting(EditProfilePresenter instance, GlobalSetting globalSetting) {
    // Usable on its own to assign only this field, bypassing the providers.
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(EditProfilePresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(EditProfilePresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectApp(EditProfilePresenter instance, Application app) {
    instance.app = app;
  }
}
