/*
 * Sets three fields of a TestPresenter: DataManager, GlobalSetting and Resources. injectMembers
 * resolves each provider once per call and writes the values straight into the presenter in that
 * order. Because assignment is direct, the matching TestPresenter fields must be reachable from
 * this package and not final. The static inject methods set one field each, with no null check.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.test;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestPresenter_MembersInjector implements MembersInjector<TestPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Resources> resourcesProvider;

  public TestPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.resourcesProvider = resourcesProvider;
  }

  /**
   * Only stores the providers; nothing is resolved until injectMembers is called.
   */
  public static MembersInjector<TestPresenter> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    return new TestPresenter_MembersInjector(dataManagerProvider, globalSettingProvider, resourcesProvider);
  }

  @Override
  public void injectMembers(TestPresenter instance) {
    // A provider that throws here leaves the fields before it already set and the later ones
    // unchanged.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectResources(instance, resourcesProvider.get());
  }

  public static void injectDataManager(TestPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(TestPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectResources(TestPresenter instance, Resources resources) {
    instance.resources = resources;
  }
}
