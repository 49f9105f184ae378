/*
 * Hands out the DownloadService that the module's provideDownloadService builds from a Context and
 * an HttpMediaHelper. Both are read from providers each time get is called. The factory caches
 * nothing, so whether one instance is shared across the app depends on how the providers and the
 * module are scoped.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideDownloadServiceFactory implements Factory<DownloadService> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<HttpMediaHelper> httpMediaHelperProvider;

  public ApplicationModule_ProvideDownloadServiceFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<HttpMediaHelper> httpMediaHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.httpMediaHelperProvider = httpMediaHelperProvider;
  }

  @Override
  public DownloadService get() {
    // Context is taken before the HTTP media helper, matching the module's parameter order.
    return proxyProvideDownloadService(module, contextProvider.get(), httpMediaHelperProvider.get());
  }

  public static ApplicationModule_ProvideDownloadServiceFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<HttpMediaHelper> httpMediaHelperProvider) {
    return new ApplicationModule_ProvideDownloadServiceFactory(module, contextProvider, httpMediaHelperProvider);
  }

  /**
   * A null from the module becomes a NullPointerException with the message below.
   */
  public static DownloadService proxyProvideDownloadService(ApplicationModule instance, Context context, HttpMediaHelper httpMediaHelper) {
    return Preconditions.checkNotNull(instance.provideDownloadService(context, httpMediaHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
