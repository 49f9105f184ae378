/*
 * Fills a CropPhotoPresenter's data manager, global settings and resources through Dagger's
 * MembersInjector. The three providers are stored at construction, through the constructor or the
 * equivalent create factory. They are only queried inside injectMembers, one get per field each
 * time it runs. Each static inject method writes one field directly, so it can set a single
 * dependency without providers.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropPhotoPresenter_MembersInjector implements MembersInjector<CropPhotoPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Resources> resourcesProvider;

  public CropPhotoPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static MembersInjector<CropPhotoPresenter> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    return new CropPhotoPresenter_MembersInjector(dataManagerProvider, globalSettingProvider, resourcesProvider);
  }

  @Override
  public void injectMembers(CropPhotoPresenter instance) {
    // The order is data manager, global settings, resources. An exception from a provider stops
    // the sequence and leaves the later fields untouched.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectResources(instance, resourcesProvider.get());
  }

  public static void injectDataManager(CropPhotoPresenter instance, DataManager dataManager) {
    // No check is made on the value; a null from the provider is stored as is.
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(CropPhotoPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectResources(CropPhotoPresenter instance, Resources resources) {
    instance.resources = resources;
  }
}
