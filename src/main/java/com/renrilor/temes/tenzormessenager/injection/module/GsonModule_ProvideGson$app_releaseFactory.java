/*
 * Hands out the Gson instance made by GsonModule, failing fast if the module returns null. In this
 * document the HTTP, Rabbit and system-service factories all take a Gson provider.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonModule_ProvideGson$app_releaseFactory implements Factory<Gson> {
  private final GsonModule module;

  public GsonModule_ProvideGson$app_releaseFactory(GsonModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // The module method runs again on each request, because this factory keeps no Gson of its own.
    return proxyProvideGson$app_release(module);
  }

  public static GsonModule_ProvideGson$app_releaseFactory create(GsonModule module) {
    return new GsonModule_ProvideGson$app_releaseFactory(module);
  }

  public static Gson proxyProvideGson$app_release(GsonModule instance) {
    // Throws NullPointerException with the message below if the module produces null.
    return Preconditions.checkNotNull(instance.provideGson$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
