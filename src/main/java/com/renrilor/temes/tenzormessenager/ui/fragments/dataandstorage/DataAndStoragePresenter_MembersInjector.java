/*
 * Fills a DataAndStoragePresenter's app and globalSetting fields from two Providers kept since
 * construction. injectMembers fetches one value from each Provider, app first, and assigns it.
 * Each static inject method sets one field from a value the caller passes.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataAndStoragePresenter_MembersInjector implements MembersInjector<DataAndStoragePresenter> {
  private final Provider<Application> appProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public DataAndStoragePresenter_MembersInjector(Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.appProvider = appProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<DataAndStoragePresenter> create(Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new DataAndStoragePresenter_MembersInjector(appProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(DataAndStoragePresenter instance) {
    // If the first get throws, globalSetting stays unset; a repeated call overwrites both fields.
    injectApp(instance, appProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectApp(DataAndStoragePresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectGlobalSetting(DataAndStoragePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
