/*
 * Sets six dependencies on a BaseSettingsPresenter through Dagger's MembersInjector: global
 * settings, resources, data manager, RxEventBus, sound helper and Application. The constructor and
 * create take the providers in that same order and only store them. injectMembers is the one place
 * that calls the providers, one get each per run. It hands each result to a static inject method
 * that assigns the presenter's field directly.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseSettingsPresenter_MembersInjector implements MembersInjector<BaseSettingsPresenter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  private final Provider<Application> applicationProvider;

  /**
   * No provider is invoked here, so building the injector never creates any of the six
   * dependencies.
   */
  public BaseSettingsPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<SoundHelper> soundHelperProvider, Provider<Application> applicationProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.resourcesProvider = resourcesProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.soundHelperProvider = soundHelperProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Same argument order as the constructor; the parameters are positional, so callers must keep
   * this order.
   */
  public static MembersInjector<BaseSettingsPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<SoundHelper> soundHelperProvider, Provider<Application> applicationProvider) {
    return new BaseSettingsPresenter_MembersInjector(globalSettingProvider, resourcesProvider, dataManagerProvider, rxEventBusProvider, soundHelperProvider, applicationProvider);
  }

  @Override
  public void injectMembers(BaseSettingsPresenter instance) {
    // Global settings are assigned first and the application last. If a provider throws, the
    // earlier fields stay set and the later ones stay unchanged. A second call replaces all six
    // fields with fresh get results.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectSoundHelper(instance, soundHelperProvider.get());
    injectApplication(instance, applicationProvider.get());
  }

  public static void injectGlobalSetting(BaseSettingsPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectResources(BaseSettingsPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectDataManager(BaseSettingsPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(BaseSettingsPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectSoundHelper(BaseSettingsPresenter instance, SoundHelper soundHelper) {
    // Like the other inject methods, stores the argument unchecked, null included.
    instance.soundHelper = soundHelper;
  }

  public static void injectApplication(BaseSettingsPresenter instance, Application application) {
    instance.application = application;
  }
}
