/*
 * Completes an already built SendMessagePresenter by setting seven fields: data manager, global
 * setting, resources, application, event bus, sound helper and Gson. The constructor and the
 * static create factory store one provider per field and fetch nothing. injectMembers asks each
 * provider for a value when it runs and hands it to the matching static setter, which assigns the
 * presenter's field directly. The setters can also be called alone to set a single field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage;

import android.app.Application;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendMessagePresenter_MembersInjector implements MembersInjector<SendMessagePresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * All seven parameters are Provider types with different type arguments. Swapping two of them
   * fails to compile instead of wiring the wrong dependency.
   */
  public SendMessagePresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider, Provider<Application> applicationProvider, Provider<RxEventBus> rxEventBusProvider, Provider<SoundHelper> soundHelperProvider, Provider<Gson> gsonProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.resourcesProvider = resourcesProvider;
    this.applicationProvider = applicationProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.soundHelperProvider = soundHelperProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<SendMessagePresenter> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider, Provider<Application> applicationProvider, Provider<RxEventBus> rxEventBusProvider, Provider<SoundHelper> soundHelperProvider, Provider<Gson> gsonProvider) {
    return new SendMessagePresenter_MembersInjector(dataManagerProvider, globalSettingProvider, resourcesProvider, applicationProvider, rxEventBusProvider, soundHelperProvider, gsonProvider);
  }

  @Override
  public void injectMembers(SendMessagePresenter instance) {
    // Fields are set from top to bottom, each from a fresh get() call. If one provider throws, the
    // fields after it keep their previous values.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectSoundHelper(instance, soundHelperProvider.get());
    // Gson is fetched like the others, so a provider that creates a new Gson on each call gives
    // every injection its own instance.
    injectGson(instance, gsonProvider.get());
  }

  public static void injectDataManager(SendMessagePresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(SendMessagePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectResources(SendMessagePresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApplication(SendMessagePresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectRxEventBus(SendMessagePresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectSoundHelper(SendMessagePresenter instance, SoundHelper soundHelper) {
    instance.soundHelper = soundHelper;
  }

  public static void injectGson(SendMessagePresenter instance, Gson gson) {
    // This setter writes the field directly, so the presenter's gson field must be visible from
    // this package and cannot be private.
    instance.gson = gson;
  }
}
