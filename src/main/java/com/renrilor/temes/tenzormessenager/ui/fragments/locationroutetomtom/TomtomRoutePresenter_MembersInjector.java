/*
 * Assigns dataManager, resources, app and globalSetting on an existing TomtomRoutePresenter, with
 * no event bus. injectMembers reads each provider once, in that order, and passes each value to a
 * static setter. The setter writes the field directly, so these fields must be visible from this
 * package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps only its four providers, so it can be reused across presenters.
 */
public final class TomtomRoutePresenter_MembersInjector implements MembersInjector<TomtomRoutePresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> appProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  /**
   * All four parameters are Providers, so argument order is not checked by type; create must pass
   * them in this order.
   */
  public TomtomRoutePresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.appProvider = appProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<TomtomRoutePresenter> create(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new TomtomRoutePresenter_MembersInjector(dataManagerProvider, resourcesProvider, appProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(TomtomRoutePresenter instance) {
    // If one get() throws, the remaining fields stay unset while the ones already set keep their
    // values.
    injectDataManager(instance, dataManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectApp(instance, appProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectDataManager(TomtomRoutePresenter instance, DataManager dataManager) {
    // Callable alone to set only this field, skipping the providers.
    instance.dataManager = dataManager;
  }

  public static void injectResources(TomtomRoutePresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApp(TomtomRoutePresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectGlobalSetting(TomtomRoutePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
