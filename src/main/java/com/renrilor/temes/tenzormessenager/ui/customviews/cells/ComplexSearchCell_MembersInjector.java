/*
 * Gives a ComplexSearchCell its globalSetting. The provider is stored once, and every
 * injectMembers call takes a value from it and hands it to the static setter.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComplexSearchCell_MembersInjector implements MembersInjector<ComplexSearchCell> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public ComplexSearchCell_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<ComplexSearchCell> create(Provider<GlobalSetting> globalSettingProvider) {
    return new ComplexSearchCell_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(ComplexSearchCell instance) {
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  /**
   * Plain assignment with no null check; calling it again replaces the earlier value.
   */
  public static void injectGlobalSetting(ComplexSearchCell instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
