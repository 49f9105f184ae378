/*
 * Creates a DataManager from ApplicationModule.provideDataManager, passing six dependencies, each
 * drawn from its own Provider at the moment get runs. The factory holds only the module and the
 * providers, so nothing is built before get, and each get asks every provider again. Any caching
 * comes from the providers or the module. The static create and proxy methods give the same
 * construction without an instance or with arguments already in hand.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper;
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager;
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideDataManagerFactory implements Factory<DataManager> {
  private final ApplicationModule module;
  private final Provider<HttpHelper> httpHelperProvider;
  private final Provider<HttpMediaHelper> httpMediaHelperProvider;
  private final Provider<DbHelper> dbHelperProvider;
  private final Provider<LocalResourceHelper> localResourceHelperProvider;
  private final Provider<MusicManager> musicManagerProvider;
  private final Provider<ServiceManager> serviceManagerProvider;

  /**
   * Only stores references; no provider is called until get.
   */
  public ApplicationModule_ProvideDataManagerFactory(ApplicationModule module, Provider<HttpHelper> httpHelperProvider, Provider<HttpMediaHelper> httpMediaHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<LocalResourceHelper> localResourceHelperProvider, Provider<MusicManager> musicManagerProvider, Provider<ServiceManager> serviceManagerProvider) {
    this.module = module;
    this.httpHelperProvider = httpHelperProvider;
    this.httpMediaHelperProvider = httpMediaHelperProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.localResourceHelperProvider = localResourceHelperProvider;
    this.musicManagerProvider = musicManagerProvider;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public DataManager get() {
    // The six providers are called in parameter order, HTTP helper first and service manager last.
    // A failure in any of them stops the call before the module runs.
    return proxyProvideDataManager(module, httpHelperProvider.get(), httpMediaHelperProvider.get(), dbHelperProvider.get(), localResourceHelperProvider.get(), musicManagerProvider.get(), serviceManagerProvider.get());
  }

  public static ApplicationModule_ProvideDataManagerFactory create(ApplicationModule module, Provider<HttpHelper> httpHelperProvider, Provider<HttpMediaHelper> httpMediaHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<LocalResourceHelper> localResourceHelperProvider, Provider<MusicManager> musicManagerProvider, Provider<ServiceManager> serviceManagerProvider) {
    return new ApplicationModule_ProvideDataManagerFactory(module, httpHelperProvider, httpMediaHelperProvider, dbHelperProvider, localResourceHelperProvider, musicManagerProvider, serviceManagerProvider);
  }

  /**
   * The arguments go to the module unchanged and in the same order. A null DataManager from the
   * module becomes a NullPointerException with the message below, so callers never receive null.
   */
  public static DataManager proxyProvideDataManager(ApplicationModule instance, HttpHelper httpHelper, HttpMediaHelper httpMediaHelper, DbHelper dbHelper, LocalResourceHelper localResourceHelper, MusicManager musicManager, ServiceManager serviceManager) {
    return Preconditions.checkNotNull(instance.provideDataManager(httpHelper, httpMediaHelper, dbHelper, localResourceHelper, musicManager, serviceManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
