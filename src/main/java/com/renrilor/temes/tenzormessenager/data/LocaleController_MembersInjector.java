/*
 * Fills the app and globalSetting fields of an existing LocaleController from two Dagger
 * providers. injectMembers draws one value from each provider and passes it to a static setter
 * that writes the field directly, so those fields must stay visible within this package.
 */
package com.renrilor.temes.tenzormessenager.data;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocaleController_MembersInjector implements MembersInjector<LocaleController> {
  private final Provider<Application> appProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public LocaleController_MembersInjector(
      Provider<Application> appProvider,
      Provider<GlobalSetting> globalSettingProvider) {
    this.appProvider = appProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  /**
   * Only stores the two providers; neither is asked for a value until injectMembers runs.
   */
  public static MembersInjector<LocaleController> create(
      Provider<Application> appProvider,
      Provider<GlobalSetting> globalSettingProvider) {
    return new LocaleController_MembersInjector(appProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(LocaleController instance) {
    // The Application is set before the GlobalSetting, and each call asks its provider again on
    // every injection.
    injectApp(instance, appProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectApp(LocaleController instance, Application app) {
    instance.app = app;
  }

  public static void injectGlobalSetting(
      LocaleController instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
