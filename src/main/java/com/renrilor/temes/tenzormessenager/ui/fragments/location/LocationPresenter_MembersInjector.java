/*
 * Fills five fields of an existing LocationPresenter: dataManager, resources, app, rxEventBus and
 * globalSetting. The providers are passed to the constructor or to create. injectMembers asks each
 * one once, in that order, and hands each value to a static setter that assigns the field
 * directly. This presenter is the only one here that takes both Resources and Application together
 * with the event bus.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but the five providers, so one instance may inject many presenters.
 */
public final class LocationPresenter_MembersInjector implements MembersInjector<LocationPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> appProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  /**
   * With five parameters of the same Provider type, a swapped pair still compiles, so the order
   * must be kept here and in create.
   */
  public LocationPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.appProvider = appProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<LocationPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new LocationPresenter_MembersInjector(dataManagerProvider, resourcesProvider, appProvider, rxEventBusProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(LocationPresenter instance) {
    // A throwing get() ends the sequence: later fields remain unset and earlier ones keep their
    // values.
    injectDataManager(instance, dataManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectApp(instance, appProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectDataManager(LocationPresenter instance, DataManager dataManager) {
    // Each static setter can be used alone to assign its one field with no provider.
    instance.dataManager = dataManager;
  }

  public static void injectResources(LocationPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApp(LocationPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectRxEventBus(LocationPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectGlobalSetting(LocationPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
