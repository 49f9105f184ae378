/*
 * Sets a StatusAdapter's globalSetting field from a Provider kept since construction.
 * injectMembers asks the Provider for one value per call, while injectGlobalSetting assigns a
 * value the caller gives directly.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.status;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatusAdapter_MembersInjector implements MembersInjector<StatusAdapter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public StatusAdapter_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<StatusAdapter> create(Provider<GlobalSetting> globalSettingProvider) {
    return new StatusAdapter_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(StatusAdapter instance) {
    // A null Provider fails here with a NullPointerException, not at construction.
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectGlobalSetting(StatusAdapter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
