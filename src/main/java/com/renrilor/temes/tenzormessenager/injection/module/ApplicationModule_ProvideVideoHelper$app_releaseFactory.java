/*
 * Supplies a VideoHelper built from a Context and an RxEventBus. Both are fetched from their
 * providers when get() is called and passed to ApplicationModule, and a null result is rejected.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.VideoHelper;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideVideoHelper$app_releaseFactory implements Factory<VideoHelper> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  /**
   * Within this document the RxEventBus comes from ApplicationModule's own bus factory, so this
   * helper and the HTTP factories draw on the same kind of binding.
   */
  private final Provider<RxEventBus> rxEventBusProvider;

  public ApplicationModule_ProvideVideoHelper$app_releaseFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  @Override
  public VideoHelper get() {
    // The Context is resolved before the bus. If either provider throws, no VideoHelper is
    // created, and each call builds a fresh one because nothing is cached here.
    return proxyProvideVideoHelper$app_release(module, contextProvider.get(), rxEventBusProvider.get());
  }

  public static ApplicationModule_ProvideVideoHelper$app_releaseFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new ApplicationModule_ProvideVideoHelper$app_releaseFactory(module, contextProvider, rxEventBusProvider);
  }

  /**
   * Static variant taking ready instances; a null from the module raises NullPointerException with
   * the message below.
   */
  public static VideoHelper proxyProvideVideoHelper$app_release(ApplicationModule instance, Context context, RxEventBus rxEventBus) {
    return Preconditions.checkNotNull(instance.provideVideoHelper$app_release(context, rxEventBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
