/*
 * Fills the dataManager and globalSetting fields of a MultiselectView through Dagger's
 * MembersInjector contract. Both providers are kept from construction and are only asked for
 * values inside injectMembers, first the data manager, then the global setting.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultiselectView_MembersInjector implements MembersInjector<MultiselectView> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public MultiselectView_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<MultiselectView> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new MultiselectView_MembersInjector(dataManagerProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(MultiselectView instance) {
    // Values are assigned as returned, so a provider that yields null leaves the field null.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  /**
   * Writes the field directly, so MultiselectView must keep it non-private and reachable from this
   * package for this to compile.
   */
  public static void injectDataManager(MultiselectView instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(MultiselectView instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
