/*
 * Injects an HTTP helper, a media HTTP helper, a Gson instance and the Application into an
 * ApkUpdater that already exists, using Dagger providers. The constructor and create only store
 * the four providers. injectMembers then asks each provider for a value and passes it to a static
 * setter that writes the matching field directly, so none of those four fields can be private.
 */
package com.renrilor.temes.tenzormessenager.data.apkupdater;

import android.app.Application;

import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApkUpdater_MembersInjector implements MembersInjector<ApkUpdater> {
  private final Provider<HttpHelper> httpHelperProvider;

  private final Provider<HttpMediaHelper> httpMediaHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> appProvider;

  public ApkUpdater_MembersInjector(
      Provider<HttpHelper> httpHelperProvider,
      Provider<HttpMediaHelper> httpMediaHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> appProvider) {
    this.httpHelperProvider = httpHelperProvider;
    this.httpMediaHelperProvider = httpMediaHelperProvider;
    this.gsonProvider = gsonProvider;
    this.appProvider = appProvider;
  }

  /**
   * Static factory with the same effect as the constructor, so generated code can obtain the
   * injector without calling new.
   */
  public static MembersInjector<ApkUpdater> create(
      Provider<HttpHelper> httpHelperProvider,
      Provider<HttpMediaHelper> httpMediaHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> appProvider) {
    return new ApkUpdater_MembersInjector(
        httpHelperProvider, httpMediaHelperProvider, gsonProvider, appProvider);
  }

  @Override
  public void injectMembers(ApkUpdater instance) {
    // Values are drawn and set in the fixed order httpHelper, httpMediaHelper, gson, app; if one
    // get throws, the earlier fields keep their values and the later ones stay unset.
    injectHttpHelper(instance, httpHelperProvider.get());
    injectHttpMediaHelper(instance, httpMediaHelperProvider.get());
    injectGson(instance, gsonProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectHttpHelper(ApkUpdater instance, HttpHelper httpHelper) {
    instance.httpHelper = httpHelper;
  }

  public static void injectHttpMediaHelper(ApkUpdater instance, HttpMediaHelper httpMediaHelper) {
    instance.httpMediaHelper = httpMediaHelper;
  }

  public static void injectGson(ApkUpdater instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectApp(ApkUpdater instance, Application app) {
    instance.app = app;
  }
}
