/*
 * Fills four fields of an already constructed SettingsPresenter: global setting, resources, data
 * manager and event bus. create and the constructor only keep the providers. injectMembers asks
 * each provider for a value when called and passes it to a static setter that assigns the field
 * directly, so the presenter's fields must be reachable from this package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public SettingsPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.resourcesProvider = resourcesProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  /**
   * Does the same as calling the constructor; no provider is checked or called here.
   */
  public static MembersInjector<SettingsPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new SettingsPresenter_MembersInjector(globalSettingProvider, resourcesProvider, dataManagerProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(SettingsPresenter instance) {
    // The order is global setting, resources, data manager, then event bus. An exception from a
    // provider leaves the fields after it untouched.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * This setter is static and independent of the stored providers, so one field can be set with a
   * value the caller already has.
   */
  public static void injectGlobalSetting(SettingsPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectResources(SettingsPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectDataManager(SettingsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(SettingsPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
