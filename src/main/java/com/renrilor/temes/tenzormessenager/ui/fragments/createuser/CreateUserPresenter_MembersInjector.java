/*
 * Fills a CreateUserPresenter's dataManager, app and rxEventBus fields from three Providers kept
 * since construction. injectMembers takes one value from each Provider in that order and assigns
 * it, and a throwing get leaves the later fields unset. Each static inject method assigns one
 * field from a caller's value, without any Provider.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.createuser;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateUserPresenter_MembersInjector implements MembersInjector<CreateUserPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public CreateUserPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  /**
   * Static factory equivalent to the constructor; the distinct Provider types make a swapped
   * argument a compile error.
   */
  public static MembersInjector<CreateUserPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new CreateUserPresenter_MembersInjector(dataManagerProvider, appProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(CreateUserPresenter instance) {
    // Calling this again fetches new values and overwrites all three fields.
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  public static void injectDataManager(CreateUserPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(CreateUserPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectRxEventBus(CreateUserPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
