package com.renrilor.temes.tenzormessenager.ui.customviews;

import com.renrilor.temes.tenzormessenager.data.VideoHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalMediaViewer_LocalViewerAdapter_MembersInjector implements MembersInjector<LocalMediaViewer.LocalViewerAdapter> {
  private final Provider<VideoHelper> videoHelperProvider;

  public LocalMediaViewer_LocalViewerAdapter_MembersInjector(Provider<VideoHelper> videoHelperProvider) {
    this.videoHelperProvider = videoHelperProvider;
  }

  public static MembersInjector<LocalMediaViewer.LocalViewerAdapter> create(Provider<VideoHelper> videoHelperProvider) {
    return new LocalMediaViewer_LocalViewerAdapter_MembersInjector(videoHelperProvider);
  }

  @Override
  public void injectMembers(LocalMediaViewer.LocalViewerAdapter instance) {
    injectVideoHelper(instance, videoHelperProvider.get());
  }

  public static void injectVideoHelper(LocalMediaViewer.LocalViewerAdapter instance, VideoHelper videoHelper) {
    instance.videoHelper = videoHelper;
  }
}
