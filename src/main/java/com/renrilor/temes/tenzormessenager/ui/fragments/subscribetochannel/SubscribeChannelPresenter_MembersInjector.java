/*
 * Sets the data manager, resources and global setting fields of a SubscribeChannelPresenter for
 * Dagger. The three providers are stored when the injector is built. Each injectMembers call then
 * pulls one value per provider and assigns it through a static setter that writes the presenter's
 * field directly. The fields are unset until that call is made.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscribeChannelPresenter_MembersInjector implements MembersInjector<SubscribeChannelPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public SubscribeChannelPresenter_MembersInjector(
      Provider<DataManager> dataManagerProvider,
      Provider<Resources> resourcesProvider,
      Provider<GlobalSetting> globalSettingProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  /**
   * Thin factory over the constructor; it adds no logic and exposes only the MembersInjector type.
   */
  public static MembersInjector<SubscribeChannelPresenter> create(
      Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider,
      Provider<GlobalSetting> globalSettingProvider) {
    return new SubscribeChannelPresenter_MembersInjector(dataManagerProvider, resourcesProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(SubscribeChannelPresenter instance) {
    // The providers are queried anew on each call, in the order the fields are declared, rather
    // than once at construction.
    injectDataManager(instance, dataManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  /**
   * Public static setters allow a single field to be assigned by hand with any value, without
   * going through the providers.
   */
  public static void injectDataManager(SubscribeChannelPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectResources(SubscribeChannelPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectGlobalSetting(SubscribeChannelPresenter instance,
      GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
