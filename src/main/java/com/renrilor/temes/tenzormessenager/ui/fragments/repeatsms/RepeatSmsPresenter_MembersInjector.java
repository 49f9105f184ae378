/*
 * Fills the data manager, resources, application and global setting fields of a RepeatSmsPresenter
 * that is already constructed. The constructor and the static create factory keep the four
 * providers as given. injectMembers asks each provider for a value at call time and hands it to
 * the matching static setter, which writes the presenter's field directly.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepeatSmsPresenter_MembersInjector implements MembersInjector<RepeatSmsPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> appProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public RepeatSmsPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.appProvider = appProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<RepeatSmsPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new RepeatSmsPresenter_MembersInjector(dataManagerProvider, resourcesProvider, appProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(RepeatSmsPresenter instance) {
    // The order is data manager, resources, application, then global setting. Each call asks the
    // providers again, so a provider that makes fresh objects gives a second injection new
    // instances. An exception from one provider leaves the later fields unset.
    injectDataManager(instance, dataManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectApp(instance, appProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectDataManager(RepeatSmsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  /**
   * This setter can be called on its own to set only the resources field. The other three fields
   * keep their values.
   */
  public static void injectResources(RepeatSmsPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApp(RepeatSmsPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectGlobalSetting(RepeatSmsPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
