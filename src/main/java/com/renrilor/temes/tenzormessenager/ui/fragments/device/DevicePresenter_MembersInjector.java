/*
 * Sets the dataManager and app fields of an already built DevicePresenter from two providers.
 * injectMembers asks each provider once per call, in that order. The static setters can also
 * assign one value without any provider.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.device;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps only its two providers, so one instance can fill any number of presenters. Each call asks
 * the providers again.
 */
public final class DevicePresenter_MembersInjector implements MembersInjector<DevicePresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  public DevicePresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<DevicePresenter> create(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    return new DevicePresenter_MembersInjector(dataManagerProvider, appProvider);
  }

  @Override
  public void injectMembers(DevicePresenter instance) {
    // If this get() throws, app is left unset.
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectDataManager(DevicePresenter instance, DataManager dataManager) {
    // Writes the field directly, so DevicePresenter must expose it to this package.
    instance.dataManager = dataManager;
  }

  public static void injectApp(DevicePresenter instance, Application app) {
    instance.app = app;
  }
}
