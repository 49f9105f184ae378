/*
 * Sets three fields of a WelcomePresenter: GlobalSetting, DataManager and the Application, stored
 * in the field named app. injectMembers resolves each provider once per call and assigns in that
 * order. The static inject methods write a single field directly, so WelcomePresenter's matching
 * fields must be visible here and not final.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.welcome;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomePresenter_MembersInjector implements MembersInjector<WelcomePresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  public WelcomePresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
  }

  /**
   * Keeps the providers without resolving them; values are fetched only in injectMembers.
   */
  public static MembersInjector<WelcomePresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    return new WelcomePresenter_MembersInjector(globalSettingProvider, dataManagerProvider, appProvider);
  }

  @Override
  public void injectMembers(WelcomePresenter instance) {
    // Injecting twice overwrites all three fields with whatever the providers return the second
    // time.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectGlobalSetting(WelcomePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(WelcomePresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(WelcomePresenter instance, Application app) {
    instance.app = app;
  }
}
