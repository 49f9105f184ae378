/*
 * Sets four fields on a ProfilePresenter that was built elsewhere. The constructor and the static
 * create factory only store the four providers, so nothing is fetched at that point. injectMembers
 * asks each provider for a value on every call and writes it into the presenter through the static
 * setter for that field. Every later call to injectMembers fetches new values again.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.profile;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfilePresenter_MembersInjector implements MembersInjector<ProfilePresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Application> appProvider;

  public ProfilePresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<ProfilePresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    return new ProfilePresenter_MembersInjector(globalSettingProvider, dataManagerProvider, rxEventBusProvider, appProvider);
  }

  @Override
  public void injectMembers(ProfilePresenter instance) {
    // Fields are filled in a fixed order: global setting, data manager, event bus, then
    // application. A provider that throws stops the sequence, and the fields after it stay unset.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectApp(instance, appProvider.get());
  }

  /**
   * This setter is static, so a caller that already holds a GlobalSetting can set this one field
   * without going through a provider.
   */
  public static void injectGlobalSetting(ProfilePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(ProfilePresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(ProfilePresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectApp(ProfilePresenter instance, Application app) {
    instance.app = app;
  }
}
