package com.renrilor.temes.tenzormessenager.ui.customviews;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BottomMessageControlView_MembersInjector implements MembersInjector<BottomMessageControlView> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public BottomMessageControlView_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<BottomMessageControlView> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new BottomMessageControlView_MembersInjector(dataManagerProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(BottomMessageControlView instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectDataManager(BottomMessageControlView instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(BottomMessageControlView instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
