/*
 * Sets four fields on a ParticipantsPresenter: dataManager, app, globalSetting and rxEventBus. The
 * constructor, or create with the same arguments, keeps one provider per field. injectMembers then
 * calls get on each in that order and passes the result to that field's static setter. The setter
 * assigns it directly, so the fields must be reachable from this package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParticipantsPresenter_MembersInjector implements MembersInjector<ParticipantsPresenter> {
  /**
   * Providers are held for the injector's whole life and queried on every injectMembers call.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public ParticipantsPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<ParticipantsPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new ParticipantsPresenter_MembersInjector(dataManagerProvider, appProvider, globalSettingProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(ParticipantsPresenter instance) {
    // If a get throws, the fields after it keep their previous values, so the presenter is fully
    // set only once this returns normally.
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * A single assignment with no null check.
   */
  public static void injectDataManager(ParticipantsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(ParticipantsPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectGlobalSetting(ParticipantsPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectRxEventBus(ParticipantsPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
