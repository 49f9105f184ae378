/*
 * Sets the dataManager, videoHelper and rxEventBus fields of a MediaViewer from three javax.inject
 * providers kept since construction. injectMembers takes one value from each provider, in the
 * order data manager, video helper, event bus, and passes it to the matching static setter; the
 * setters can also be called alone when a value is already in hand.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.VideoHelper;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaViewer_MembersInjector implements MembersInjector<MediaViewer> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<VideoHelper> videoHelperProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  /**
   * Only stores the providers, so building the injector resolves no dependency until injectMembers
   * runs.
   */
  public MediaViewer_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<VideoHelper> videoHelperProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.videoHelperProvider = videoHelperProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<MediaViewer> create(Provider<DataManager> dataManagerProvider, Provider<VideoHelper> videoHelperProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new MediaViewer_MembersInjector(dataManagerProvider, videoHelperProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(MediaViewer instance) {
    // Each call asks every provider again, so injecting two viewers calls get twice per provider,
    // and whether they share an instance depends on that provider.
    injectDataManager(instance, dataManagerProvider.get());
    injectVideoHelper(instance, videoHelperProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  public static void injectDataManager(MediaViewer instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectVideoHelper(MediaViewer instance, VideoHelper videoHelper) {
    instance.videoHelper = videoHelper;
  }

  public static void injectRxEventBus(MediaViewer instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
