/*
 * Sets a MessageInfoPresenter's dataManager and app fields: injectMembers takes one value from
 * each stored provider and passes it to the static setter that writes the matching field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageInfoPresenter_MembersInjector implements MembersInjector<MessageInfoPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  public MessageInfoPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<MessageInfoPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    return new MessageInfoPresenter_MembersInjector(dataManagerProvider, appProvider);
  }

  @Override
  public void injectMembers(MessageInfoPresenter instance) {
    // dataManager is set before app; if the first get throws, app stays unset.
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
  }

  /**
   * Plain field writes, which can also be called on their own with values from elsewhere.
   */
  public static void injectDataManager(MessageInfoPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(MessageInfoPresenter instance, Application app) {
    instance.app = app;
  }
}
