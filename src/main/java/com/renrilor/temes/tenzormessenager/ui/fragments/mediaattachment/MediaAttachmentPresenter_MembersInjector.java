/*
 * Fills dataManager, rxEventBus, resources and application on an existing
 * MediaAttachmentPresenter. Here the Application field is called application, not app.
 * injectMembers asks each provider once, in that order. Each value goes through a static setter
 * that writes the field directly, so these fields must be visible to this package.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment;

import android.app.Application;
import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stateless apart from its four providers, so the same injector may be reused for many presenters.
 */
public final class MediaAttachmentPresenter_MembersInjector implements MembersInjector<MediaAttachmentPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Application> applicationProvider;

  /**
   * Every parameter is a Provider, so a swapped pair compiles without complaint; callers and
   * create must keep this order.
   */
  public MediaAttachmentPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Resources> resourcesProvider, Provider<Application> applicationProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.resourcesProvider = resourcesProvider;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<MediaAttachmentPresenter> create(Provider<DataManager> dataManagerProvider, Provider<RxEventBus> rxEventBusProvider, Provider<Resources> resourcesProvider, Provider<Application> applicationProvider) {
    return new MediaAttachmentPresenter_MembersInjector(dataManagerProvider, rxEventBusProvider, resourcesProvider, applicationProvider);
  }

  @Override
  public void injectMembers(MediaAttachmentPresenter instance) {
    // If a get() throws, the fields after it stay unset and those before it keep their values.
    injectDataManager(instance, dataManagerProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectApplication(instance, applicationProvider.get());
  }

  public static void injectDataManager(MediaAttachmentPresenter instance, DataManager dataManager) {
    // Each static setter can assign its one field on its own, with no provider.
    instance.dataManager = dataManager;
  }

  public static void injectRxEventBus(MediaAttachmentPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectResources(MediaAttachmentPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectApplication(MediaAttachmentPresenter instance, Application application) {
    instance.application = application;
  }
}
