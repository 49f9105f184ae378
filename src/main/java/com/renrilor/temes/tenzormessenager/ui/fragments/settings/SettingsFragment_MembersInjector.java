/*
 * Sets the global setting field of an existing SettingsFragment. injectMembers fetches a value
 * from the single stored provider on each call and assigns it through the static
 * injectGlobalSetting. That setter can also be used alone with a value already at hand.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public SettingsFragment_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<GlobalSetting> globalSettingProvider) {
    return new SettingsFragment_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectGlobalSetting(SettingsFragment instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
