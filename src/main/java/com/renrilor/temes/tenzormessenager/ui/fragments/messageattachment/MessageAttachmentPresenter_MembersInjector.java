/*
 * Fills the five dependency fields of a MessageAttachmentPresenter. The constructor, or create
 * with the same arguments, keeps one Provider per dependency. injectMembers asks each provider for
 * a value and hands it to the matching static setter, which writes the presenter's field directly,
 * so those fields must be reachable from this package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageAttachmentPresenter_MembersInjector implements MembersInjector<MessageAttachmentPresenter> {
  /**
   * Each provider is asked again on every injectMembers run, so whether instances are shared
   * depends on how the providers were built.
   */
  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<DataManager> dataManagerProvider;

  public MessageAttachmentPresenter_MembersInjector(Provider<GlobalSetting> globalSettingProvider, Provider<SoundHelper> soundHelperProvider, Provider<Resources> resourcesProvider, Provider<Application> applicationProvider, Provider<DataManager> dataManagerProvider) {
    this.globalSettingProvider = globalSettingProvider;
    this.soundHelperProvider = soundHelperProvider;
    this.resourcesProvider = resourcesProvider;
    this.applicationProvider = applicationProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  /**
   * Does the same as the constructor, but returns the result typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<MessageAttachmentPresenter> create(Provider<GlobalSetting> globalSettingProvider, Provider<SoundHelper> soundHelperProvider, Provider<Resources> resourcesProvider, Provider<Application> applicationProvider, Provider<DataManager> dataManagerProvider) {
    return new MessageAttachmentPresenter_MembersInjector(globalSettingProvider, soundHelperProvider, resourcesProvider, applicationProvider, dataManagerProvider);
  }

  @Override
  public void injectMembers(MessageAttachmentPresenter instance) {
    // Fields are set in this order; if a provider's get throws, the fields after it keep whatever
    // they held before.
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectSoundHelper(instance, soundHelperProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
  }

  /**
   * Each static setter only assigns one field, so a single dependency can be set without touching
   * the other providers.
   */
  public static void injectGlobalSetting(MessageAttachmentPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectSoundHelper(MessageAttachmentPresenter instance, SoundHelper soundHelper) {
    instance.soundHelper = soundHelper;
  }

  public static void injectResources(MessageAttachmentPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApplication(MessageAttachmentPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectDataManager(MessageAttachmentPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
