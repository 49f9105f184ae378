/*
 * Fills the globalSetting field of an existing GlideUrlFetcher with a value taken from a Provider
 * on each injectMembers call, so the instance must already exist before injection.
 */
package com.renrilor.temes.tenzormessenager.glide;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GlideUrlFetcher_MembersInjector implements MembersInjector<GlideUrlFetcher> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public GlideUrlFetcher_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<GlideUrlFetcher> create(Provider<GlobalSetting> globalSettingProvider) {
    return new GlideUrlFetcher_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(GlideUrlFetcher instance) {
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  /**
   * Writes the field directly, so it must be visible from this package and not final.
   */
  public static void injectGlobalSetting(GlideUrlFetcher instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
