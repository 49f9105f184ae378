/*
 * Supplies a ShareMessagePresenter with its data manager, global settings and resources through
 * Dagger's MembersInjector. Construction, directly or through create with the same argument order,
 * only keeps the three providers. injectMembers asks each provider for a value once per call. It
 * routes each value to a static inject method that assigns the matching presenter field.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareMessagePresenter_MembersInjector implements MembersInjector<ShareMessagePresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Resources> resourcesProvider;

  public ShareMessagePresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static MembersInjector<ShareMessagePresenter> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    return new ShareMessagePresenter_MembersInjector(dataManagerProvider, globalSettingProvider, resourcesProvider);
  }

  @Override
  public void injectMembers(ShareMessagePresenter instance) {
    // The data manager is set first and resources last. If a get call throws, the fields after it
    // are not assigned in this run.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectResources(instance, resourcesProvider.get());
  }

  public static void injectDataManager(ShareMessagePresenter instance, DataManager dataManager) {
    // Assigns without validation, so whatever the caller passes, null included, replaces the
    // current field value.
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(ShareMessagePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectResources(ShareMessagePresenter instance, Resources resources) {
    instance.resources = resources;
  }
}
