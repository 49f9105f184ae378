/*
 * Sets the three injectable fields of a LoginPresenter: the event bus, DataManager and
 * GlobalSetting. injectMembers asks each provider once per call and assigns in that order.
 * LoginPresenter's Kotlin lateinit properties expose their backing fields with the setter's
 * visibility, which is what lets the static inject methods write instance.rxEventBus and the
 * others directly.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.login;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public LoginPresenter_MembersInjector(Provider<RxEventBus> rxEventBusProvider, Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.rxEventBusProvider = rxEventBusProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<LoginPresenter> create(Provider<RxEventBus> rxEventBusProvider, Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new LoginPresenter_MembersInjector(rxEventBusProvider, dataManagerProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // Until this runs, reading any of the three lateinit properties on the presenter throws
    // UninitializedPropertyAccessException.
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  /**
   * Assigns without a null check; a null value only surfaces when the presenter later uses the
   * field.
   */
  public static void injectRxEventBus(LoginPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectDataManager(LoginPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(LoginPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
