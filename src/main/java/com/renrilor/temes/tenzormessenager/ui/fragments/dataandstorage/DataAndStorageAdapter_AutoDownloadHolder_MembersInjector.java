/*
 * Sets the globalSetting field of the nested DataAndStorageAdapter.AutoDownloadHolder type from a
 * Provider stored at construction. injectMembers fetches one value per call, while
 * injectGlobalSetting assigns a caller's value directly.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataAndStorageAdapter_AutoDownloadHolder_MembersInjector implements MembersInjector<DataAndStorageAdapter.AutoDownloadHolder> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public DataAndStorageAdapter_AutoDownloadHolder_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<DataAndStorageAdapter.AutoDownloadHolder> create(Provider<GlobalSetting> globalSettingProvider) {
    return new DataAndStorageAdapter_AutoDownloadHolder_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(DataAndStorageAdapter.AutoDownloadHolder instance) {
    // Each holder injected costs one get; a null Provider fails here with a NullPointerException.
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectGlobalSetting(DataAndStorageAdapter.AutoDownloadHolder instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
