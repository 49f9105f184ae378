/*
 * Dagger MembersInjector that sets the application field of a TransferUtils instance.
 * injectMembers reads the Application from the provider, and the static injectApplication assigns
 * it directly, so an instance can also be filled in without this class.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers;

import android.app.Application;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransferUtils_MembersInjector implements MembersInjector<TransferUtils> {
  private final Provider<Application> applicationProvider;

  public TransferUtils_MembersInjector(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<TransferUtils> create(Provider<Application> applicationProvider) {
    return new TransferUtils_MembersInjector(applicationProvider);
  }

  @Override
  public void injectMembers(TransferUtils instance) {
    // get() is called on every injection, not once when the injector is built.
    injectApplication(instance, applicationProvider.get());
  }

  public static void injectApplication(TransferUtils instance, Application application) {
    instance.application = application;
  }
}
