/*
 * Assigns the globalSetting field of an existing GroupInfoAdapter from one provider. The provider
 * is read once for each injectMembers call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Reusable for any number of adapters, since it keeps only the provider.
 */
public final class GroupInfoAdapter_MembersInjector implements MembersInjector<GroupInfoAdapter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public GroupInfoAdapter_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<GroupInfoAdapter> create(Provider<GlobalSetting> globalSettingProvider) {
    return new GroupInfoAdapter_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(GroupInfoAdapter instance) {
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectGlobalSetting(GroupInfoAdapter instance, GlobalSetting globalSetting) {
    // Writes the field directly; callable without a provider.
    instance.globalSetting = globalSetting;
  }
}
