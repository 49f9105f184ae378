/*
 * Sets the dataManager and globalSetting fields of the nested ConsultationsAdapter.ItemHolder type
 * from two Providers. The Providers are only stored at construction. injectMembers asks each one
 * for a value, dataManager first, and assigns it, while each static inject method assigns a value
 * the caller gives.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConsultationsAdapter_ItemHolder_MembersInjector implements MembersInjector<ConsultationsAdapter.ItemHolder> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public ConsultationsAdapter_ItemHolder_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  /**
   * Same as the constructor. The two Providers have different types, so swapping them fails to
   * compile.
   */
  public static MembersInjector<ConsultationsAdapter.ItemHolder> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new ConsultationsAdapter_ItemHolder_MembersInjector(dataManagerProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(ConsultationsAdapter.ItemHolder instance) {
    // Every holder injected costs one get call per Provider.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectDataManager(ConsultationsAdapter.ItemHolder instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(ConsultationsAdapter.ItemHolder instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
