/*
 * Sets the dataManager, globalSetting and resources fields of a NewMessagePresenter. The three
 * providers are held from construction on. injectMembers calls get on each in turn and passes the
 * result to a static setter that assigns the field directly, so those fields cannot be private.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewMessagePresenter_MembersInjector implements MembersInjector<NewMessagePresenter> {
  /**
   * get is called on these providers on every injectMembers run; whether the same instance comes
   * back each time is up to the provider.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<Resources> resourcesProvider;

  public NewMessagePresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static MembersInjector<NewMessagePresenter> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<Resources> resourcesProvider) {
    return new NewMessagePresenter_MembersInjector(dataManagerProvider, globalSettingProvider, resourcesProvider);
  }

  @Override
  public void injectMembers(NewMessagePresenter instance) {
    // Fields are filled in declaration order, and a failing get stops the rest.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectResources(instance, resourcesProvider.get());
  }

  /**
   * Each setter writes one field and checks nothing, not even for null.
   */
  public static void injectDataManager(NewMessagePresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(NewMessagePresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectResources(NewMessagePresenter instance, Resources resources) {
    instance.resources = resources;
  }
}
