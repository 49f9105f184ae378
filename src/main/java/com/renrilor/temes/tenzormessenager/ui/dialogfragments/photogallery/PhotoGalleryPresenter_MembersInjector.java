/*
 * Injects a PhotoGalleryPresenter's data manager and its Application, stored in the field app,
 * through Dagger's MembersInjector. The providers stay unused until injectMembers fetches the data
 * manager first and then the application. Both values are assigned through the static inject
 * methods.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoGalleryPresenter_MembersInjector implements MembersInjector<PhotoGalleryPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Application> appProvider;

  public PhotoGalleryPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<PhotoGalleryPresenter> create(Provider<DataManager> dataManagerProvider, Provider<Application> appProvider) {
    return new PhotoGalleryPresenter_MembersInjector(dataManagerProvider, appProvider);
  }

  @Override
  public void injectMembers(PhotoGalleryPresenter instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectDataManager(PhotoGalleryPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectApp(PhotoGalleryPresenter instance, Application app) {
    // Direct write to a field reachable from this package; the value is not checked.
    instance.app = app;
  }
}
