/*
 * Fills four fields of an existing DialogInfoPresenter: globalSetting, dataManager, rxEventBus and
 * app. injectMembers asks each provider once, in that order, and passes the value to the matching
 * static setter. That setter writes the field directly, so these fields must be visible from this
 * package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but the four providers, so the same injector can serve many presenters.
 */
public final class DialogInfoPresenter_MembersInjector implements MembersInjector<DialogInfoPresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Application> appProvider;

  /**
   * The argument order here and in create must match the field order, since all four parameters
   * are Provider types and a swap still compiles.
   */
  public DialogInfoPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<DialogInfoPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    return new DialogInfoPresenter_MembersInjector(globalSettingProvider, dataManagerProvider, rxEventBusProvider, appProvider);
  }

  @Override
  public void injectMembers(DialogInfoPresenter instance) {
    // Order matters on failure: if a get() throws, that field and the later ones stay unset while
    // earlier ones keep their values.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectApp(instance, appProvider.get());
  }

  /**
   * Can be called alone to set just this field without touching any provider.
   */
  public static void injectGlobalSetting(DialogInfoPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(DialogInfoPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(DialogInfoPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectApp(DialogInfoPresenter instance, Application app) {
    instance.app = app;
  }
}
