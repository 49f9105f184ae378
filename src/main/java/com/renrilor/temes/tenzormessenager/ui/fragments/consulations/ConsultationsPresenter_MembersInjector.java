/*
 * Fills a ConsultationsPresenter's dataManager, app and globalSetting fields from three Providers
 * stored at construction. injectMembers takes one value from each Provider, in that order, and
 * assigns it. If a get throws, the fields after it are left unset. The static inject methods each
 * assign one field from a value the caller passes, for instance a stand-alone object.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConsultationsPresenter_MembersInjector implements MembersInjector<ConsultationsPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  /**
   * Providers are stored unchecked, so a null one fails only at injection.
   */
  public ConsultationsPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<ConsultationsPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new ConsultationsPresenter_MembersInjector(dataManagerProvider, appProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(ConsultationsPresenter instance) {
    // Each call fetches fresh values from the Providers, so injecting the same presenter twice
    // overwrites all three fields.
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectDataManager(ConsultationsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(ConsultationsPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectGlobalSetting(ConsultationsPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
