/*
 * Gives a FastAnswerPresenter its Application and global settings through Dagger's
 * MembersInjector. The two providers kept by the constructor or create are called only when
 * injectMembers runs, the application first. Their results go through the static inject methods,
 * which assign the presenter's fields.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FastAnswerPresenter_MembersInjector implements MembersInjector<FastAnswerPresenter> {
  private final Provider<Application> applicationProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public FastAnswerPresenter_MembersInjector(Provider<Application> applicationProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.applicationProvider = applicationProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<FastAnswerPresenter> create(Provider<Application> applicationProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new FastAnswerPresenter_MembersInjector(applicationProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(FastAnswerPresenter instance) {
    // Each run calls get again, so a provider that returns new objects gives a repeated injection
    // new instances.
    injectApplication(instance, applicationProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectApplication(FastAnswerPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectGlobalSetting(FastAnswerPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
