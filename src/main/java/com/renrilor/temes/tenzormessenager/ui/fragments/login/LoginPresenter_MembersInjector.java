/*
 * Fills the five @Inject properties that LoginPresenter declares: dataManager, resources, gson,
 * globalSetting and app. LoginPresenter's init requests injection and needs app straight away to
 * build PhoneFormat. Until these fields are set, reading any of those lateinit properties throws.
 * injectMembers asks each provider once, in that order, and hands each value to a static setter
 * that writes the backing field directly.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login;

import android.app.Application;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stores only its five providers, so one instance can fill many presenters.
 */
public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Application> appProvider;

  /**
   * All five parameters are Providers, so two swapped arguments would still compile; keep this
   * order here and in create.
   */
  public LoginPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Application> appProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<LoginPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Application> appProvider) {
    return new LoginPresenter_MembersInjector(dataManagerProvider, resourcesProvider, gsonProvider, globalSettingProvider, appProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // app is assigned last, so if any earlier get() throws, app stays unset and LoginPresenter's
    // init would fail when it builds PhoneFormat.
    injectDataManager(instance, dataManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectGson(instance, gsonProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectDataManager(LoginPresenter instance, DataManager dataManager) {
    // Any of these static setters can be called alone to assign one property with no provider.
    instance.dataManager = dataManager;
  }

  public static void injectResources(LoginPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectGson(LoginPresenter instance, Gson gson) {
    // gson is a field of LoginPresenter that its shown methods never read.
    instance.gson = gson;
  }

  public static void injectGlobalSetting(LoginPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectApp(LoginPresenter instance, Application app) {
    instance.app = app;
  }
}
