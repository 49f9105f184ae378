/*
 * Fills the five injectable fields of an SmsPresenter for Dagger: data manager, resources,
 * application, Gson and global setting. The providers are kept from construction. injectMembers
 * asks each provider for a value on every call and hands it to the matching static setter, which
 * writes straight into the presenter's field. Those fields must therefore be reachable from this
 * package, and they stay unset until injectMembers has run.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sms;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsPresenter_MembersInjector implements MembersInjector<SmsPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> appProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public SmsPresenter_MembersInjector(
      Provider<DataManager> dataManagerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Application> appProvider,
      Provider<Gson> gsonProvider,
      Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.appProvider = appProvider;
    this.gsonProvider = gsonProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  /**
   * Static factory that only forwards its providers to the constructor, returning the
   * MembersInjector interface rather than the concrete class.
   */
  public static MembersInjector<SmsPresenter> create(Provider<DataManager> dataManagerProvider,
      Provider<Resources> resourcesProvider, Provider<Application> appProvider,
      Provider<Gson> gsonProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new SmsPresenter_MembersInjector(dataManagerProvider, resourcesProvider, appProvider, gsonProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(SmsPresenter instance) {
    // Values are fetched in field order on every call, so whether two presenters share an object
    // or get fresh ones depends entirely on the providers supplied.
    injectDataManager(instance, dataManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectApp(instance, appProvider.get());
    injectGson(instance, gsonProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  /**
   * Each static setter can be called without any provider and assigns whatever it receives with no
   * check, so a null argument leaves the field null.
   */
  public static void injectDataManager(SmsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectResources(SmsPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApp(SmsPresenter instance, Application app) {
    instance.app = app;
  }

  public static void injectGson(SmsPresenter instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectGlobalSetting(SmsPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
