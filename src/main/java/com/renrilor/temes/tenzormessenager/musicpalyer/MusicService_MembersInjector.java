/*
 * Sets the RxEventBus field of MusicService from a Dagger provider: injectMembers takes one
 * instance from the provider per call and hands it to injectRxEventBus.
 */
package com.renrilor.temes.tenzormessenager.musicpalyer;

import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicService_MembersInjector implements MembersInjector<MusicService> {
  private final Provider<RxEventBus> rxEventBusProvider;

  public MusicService_MembersInjector(Provider<RxEventBus> rxEventBusProvider) {
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<MusicService> create(Provider<RxEventBus> rxEventBusProvider) {
    return new MusicService_MembersInjector(rxEventBusProvider);
  }

  @Override
  public void injectMembers(MusicService instance) {
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * Assigns the field directly, which works because it is not private and both classes share a
   * package.
   */
  public static void injectRxEventBus(MusicService instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
