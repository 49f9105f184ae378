/*
 * Supplies a MusicManager to the Dagger graph. It asks its Context provider for a Context only
 * when get() runs, passes that Context to ApplicationModule's provide method and refuses a null
 * result.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.remote.MusicManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideMusicManager$app_releaseFactory implements Factory<MusicManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  /**
   * Only stores the module and the provider, so no Context is resolved until the first get().
   */
  public ApplicationModule_ProvideMusicManager$app_releaseFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MusicManager get() {
    // Each call asks the provider for a Context and the module for a MusicManager anew, because
    // this factory keeps no instance of its own.
    return proxyProvideMusicManager$app_release(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideMusicManager$app_releaseFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideMusicManager$app_releaseFactory(module, contextProvider);
  }

  /**
   * Static path for a caller that already holds a Context; a null from the module raises
   * NullPointerException with the message below.
   */
  public static MusicManager proxyProvideMusicManager$app_release(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideMusicManager$app_release(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
