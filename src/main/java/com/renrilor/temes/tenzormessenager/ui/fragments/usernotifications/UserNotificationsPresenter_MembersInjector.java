/*
 * Supplies a UserNotificationsPresenter with its data manager, application and RxEventBus.
 * Providers passed at construction are kept in fields. injectMembers asks each provider for a
 * value and stores it into the matching presenter field through a static setter. Nothing is set
 * until that method is called.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserNotificationsPresenter_MembersInjector implements MembersInjector<UserNotificationsPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public UserNotificationsPresenter_MembersInjector(
      Provider<DataManager> dataManagerProvider,
      Provider<Application> appProvider,
      Provider<RxEventBus> rxEventBusProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<UserNotificationsPresenter> create(
      Provider<DataManager> dataManagerProvider, Provider<Application> appProvider,
      Provider<RxEventBus> rxEventBusProvider) {
    return new UserNotificationsPresenter_MembersInjector(dataManagerProvider, appProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(UserNotificationsPresenter instance) {
    // Every call asks the providers again, so the bus instance the presenter receives is whatever
    // the RxEventBus provider returns at that moment.
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * These setters assign presenter fields directly, so the target fields must be accessible from
   * this package.
   */
  public static void injectDataManager(UserNotificationsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(UserNotificationsPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectRxEventBus(UserNotificationsPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
