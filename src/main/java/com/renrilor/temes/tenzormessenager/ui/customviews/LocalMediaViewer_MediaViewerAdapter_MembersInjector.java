package com.renrilor.temes.tenzormessenager.ui.customviews;

import com.renrilor.temes.tenzormessenager.data.VideoHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalMediaViewer_MediaViewerAdapter_MembersInjector implements MembersInjector<LocalMediaViewer.MediaViewerAdapter> {
  private final Provider<VideoHelper> videoHelperProvider;

  public LocalMediaViewer_MediaViewerAdapter_MembersInjector(Provider<VideoHelper> videoHelperProvider) {
    this.videoHelperProvider = videoHelperProvider;
  }

  public static MembersInjector<LocalMediaViewer.MediaViewerAdapter> create(Provider<VideoHelper> videoHelperProvider) {
    return new LocalMediaViewer_MediaViewerAdapter_MembersInjector(videoHelperProvider);
  }

  @Override
  public void injectMembers(LocalMediaViewer.MediaViewerAdapter instance) {
    injectVideoHelper(instance, videoHelperProvider.get());
  }

  public static void injectVideoHelper(LocalMediaViewer.MediaViewerAdapter instance, VideoHelper videoHelper) {
    instance.videoHelper = videoHelper;
  }
}
