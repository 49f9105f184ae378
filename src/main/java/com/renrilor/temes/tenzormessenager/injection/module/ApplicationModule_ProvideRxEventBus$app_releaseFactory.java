/*
 * Supplies the RxEventBus built by ApplicationModule. It takes no inputs besides the module and
 * rejects a null return.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideRxEventBus$app_releaseFactory implements Factory<RxEventBus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRxEventBus$app_releaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public RxEventBus get() {
    // This factory does no caching, so whether callers share one bus depends on what the module
    // method returns on each call.
    return proxyProvideRxEventBus$app_release(module);
  }

  public static ApplicationModule_ProvideRxEventBus$app_releaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideRxEventBus$app_releaseFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException carrying the message below, so a missing
   * bus fails here and not later at the point of use.
   */
  public static RxEventBus proxyProvideRxEventBus$app_release(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideRxEventBus$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
