/*
 * Sets MainPresenter's four injectable fields: GlobalSetting, DataManager, Application and the
 * event bus. injectMembers resolves each provider once per call and assigns in that order. The
 * static inject methods write the presenter's lateinit backing fields directly and can set a
 * single field without a provider. MainPresenter reads globalSetting and rxEventBus as soon as its
 * first view attaches, so those two must be filled before the presenter is attached to a view.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.main;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public MainPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> applicationProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.applicationProvider = applicationProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  /**
   * Only stores the four providers; none is asked for a value until injectMembers runs.
   */
  public static MembersInjector<MainPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> applicationProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new MainPresenter_MembersInjector(globalSettingProvider, dataManagerProvider, applicationProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    // Calling injectMembers again replaces all four fields with fresh provider results. If a
    // provider throws midway, the earlier fields stay set and the later ones keep their previous
    // values.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  public static void injectGlobalSetting(MainPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(MainPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  /**
   * Assigns without checking for null. MainPresenter's error path passes this Application on when
   * it builds error text.
   */
  public static void injectApplication(MainPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectRxEventBus(MainPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
