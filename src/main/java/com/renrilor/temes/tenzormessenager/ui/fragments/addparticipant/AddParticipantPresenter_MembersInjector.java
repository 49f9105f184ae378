/*
 * Injects an AddParticipantPresenter's data manager, RxEventBus and Application (field app)
 * through Dagger's MembersInjector. The constructor or create stores the three providers without
 * calling them. injectMembers then obtains one value from each, in that order, and passes it to
 * the static method that writes the corresponding field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddParticipantPresenter_MembersInjector implements MembersInjector<AddParticipantPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Application> appProvider;

  public AddParticipantPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<AddParticipantPresenter> create(Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Application> appProvider) {
    return new AddParticipantPresenter_MembersInjector(dataManagerProvider, rxEventBusProvider, appProvider);
  }

  @Override
  public void injectMembers(AddParticipantPresenter instance) {
    // A provider failure part-way leaves the presenter partly injected. For example, if the event
    // bus provider throws, dataManager is already set but app is not.
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectDataManager(AddParticipantPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(AddParticipantPresenter instance, RxEventBus rxEventBus) {
    // Field write with no null check; the field must be accessible from this package.
    instance.rxEventBus = rxEventBus;
  }

  public static void injectApp(AddParticipantPresenter instance, Application app) {
    instance.app = app;
  }
}
