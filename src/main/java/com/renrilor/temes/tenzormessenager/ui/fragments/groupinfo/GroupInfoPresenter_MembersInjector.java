/*
 * Fills resources, globalSetting, dataManager and rxEventBus on an existing GroupInfoPresenter.
 * Unlike most presenters here, it receives Resources and no Application. injectMembers reads each
 * provider once, in that order. Each value then goes through a static setter that writes the field
 * directly, so these fields must be visible to this package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Only the providers are stored, so the same injector can fill many presenters.
 */
public final class GroupInfoPresenter_MembersInjector implements MembersInjector<GroupInfoPresenter> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  /**
   * Every parameter is a Provider, so the compiler cannot catch two swapped arguments; keep this
   * order in create too.
   */
  public GroupInfoPresenter_MembersInjector(Provider<Resources> resourcesProvider, Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.resourcesProvider = resourcesProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<GroupInfoPresenter> create(Provider<Resources> resourcesProvider, Provider<GlobalSetting> globalSettingProvider, Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new GroupInfoPresenter_MembersInjector(resourcesProvider, globalSettingProvider, dataManagerProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(GroupInfoPresenter instance) {
    // If any get() throws, the fields after it are not assigned and those before it stay set.
    injectResources(instance, resourcesProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  public static void injectResources(GroupInfoPresenter instance, Resources resources) {
    // Can be called by itself to set only this field without asking a provider.
    instance.resources = resources;
  }

  public static void injectGlobalSetting(GroupInfoPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectDataManager(GroupInfoPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(GroupInfoPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
