/*
 * Sets the application and rxEventBus fields of an existing FileManagerPresenter from two
 * providers. injectMembers reads each provider once, application first. The static setters assign
 * the fields directly. Here the field is called application, not app.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stores just the two providers; each injectMembers call reads them again.
 */
public final class FileManagerPresenter_MembersInjector implements MembersInjector<FileManagerPresenter> {
  private final Provider<Application> applicationProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public FileManagerPresenter_MembersInjector(Provider<Application> applicationProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.applicationProvider = applicationProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<FileManagerPresenter> create(Provider<Application> applicationProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new FileManagerPresenter_MembersInjector(applicationProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(FileManagerPresenter instance) {
    // A throwing get() here leaves rxEventBus unset as well.
    injectApplication(instance, applicationProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  public static void injectApplication(FileManagerPresenter instance, Application application) {
    // Direct assignment, so the field must be reachable from this package.
    instance.application = application;
  }

  public static void injectRxEventBus(FileManagerPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
