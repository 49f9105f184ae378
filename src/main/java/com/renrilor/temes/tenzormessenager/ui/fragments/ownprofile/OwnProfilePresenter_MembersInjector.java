/*
 * Sets globalSetting, dataManager and rxEventBus on an OwnProfilePresenter. injectMembers takes
 * one value from each stored provider and gives it to a static setter that writes the field
 * directly. OwnProfileFragment reads globalSetting from the presenter to fill its views and
 * switches, so that field has to be set before the fragment's view is created.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OwnProfilePresenter_MembersInjector implements MembersInjector<OwnProfilePresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public OwnProfilePresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<OwnProfilePresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new OwnProfilePresenter_MembersInjector(globalSettingProvider, dataManagerProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(OwnProfilePresenter instance) {
    // The order is globalSetting, dataManager, rxEventBus; a throwing get leaves the fields after
    // it unset.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * Setters assign without any checks and can be called alone with a value from elsewhere.
   */
  public static void injectGlobalSetting(OwnProfilePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(OwnProfilePresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(OwnProfilePresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
