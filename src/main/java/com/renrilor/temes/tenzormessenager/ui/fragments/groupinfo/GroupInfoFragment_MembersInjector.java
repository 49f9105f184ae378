/*
 * Assigns globalSetting on an already created GroupInfoFragment, asking the single provider once
 * for each injectMembers call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps only the provider, so one instance can serve many fragments.
 */
public final class GroupInfoFragment_MembersInjector implements MembersInjector<GroupInfoFragment> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public GroupInfoFragment_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<GroupInfoFragment> create(Provider<GlobalSetting> globalSettingProvider) {
    return new GroupInfoFragment_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(GroupInfoFragment instance) {
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectGlobalSetting(GroupInfoFragment instance, GlobalSetting globalSetting) {
    // Direct field write; also callable alone, bypassing the provider.
    instance.globalSetting = globalSetting;
  }
}
