/*
 * Sets a NewEntityPresenter's dataManager and app fields: injectMembers asks each stored provider
 * for one value and passes it to the static setter that writes the matching field, which must be
 * reachable from this package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewEntityPresenter_MembersInjector implements MembersInjector<NewEntityPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  public NewEntityPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<NewEntityPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    return new NewEntityPresenter_MembersInjector(dataManagerProvider, appProvider);
  }

  @Override
  public void injectMembers(NewEntityPresenter instance) {
    // The order is dataManager, then app; if the first get throws, app is left unset.
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
  }

  /**
   * Setters only assign, so a single dependency can also be put in by hand.
   */
  public static void injectDataManager(NewEntityPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(NewEntityPresenter instance, Application app) {
    instance.app = app;
  }
}
