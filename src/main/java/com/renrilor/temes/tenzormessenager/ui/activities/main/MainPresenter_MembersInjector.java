package com.renrilor.temes.tenzormessenager.ui.activities.main;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> applicationProvider;

  public MainPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> applicationProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<MainPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> applicationProvider) {
    return new MainPresenter_MembersInjector(globalSettingProvider, dataManagerProvider, applicationProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectApplication(instance, applicationProvider.get());
  }

  public static void injectGlobalSetting(MainPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(MainPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApplication(MainPresenter instance, Application application) {
    instance.application = application;
  }
}
