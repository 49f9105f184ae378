/*
 * Fills a ChatInfoPresenter's globalSetting, dataManager and app fields from three Providers. The
 * constructor and create only store the Providers, so nothing is fetched until injectMembers runs.
 * That method calls each Provider's get once and assigns the results in that order. Whether
 * repeated injections share one object depends on each Provider. Each static inject method sets
 * one field directly from a value the caller gives, without going through a Provider.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatInfoPresenter_MembersInjector implements MembersInjector<ChatInfoPresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  public ChatInfoPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<ChatInfoPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    return new ChatInfoPresenter_MembersInjector(globalSettingProvider, dataManagerProvider, appProvider);
  }

  @Override
  public void injectMembers(ChatInfoPresenter instance) {
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectGlobalSetting(ChatInfoPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(ChatInfoPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(ChatInfoPresenter instance, Application app) {
    instance.app = app;
  }
}
