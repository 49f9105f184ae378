package com.renrilor.temes.tenzormessenager.ui.customviews;

import com.renrilor.temes.tenzormessenager.data.VideoHelper;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaViewer_MediaAdapter_MembersInjector implements MembersInjector<MediaViewer.MediaAdapter> {
  private final Provider<VideoHelper> videoHelperProvider;

  private final Provider<DownloadService> downloadServiceProvider;

  private final Provider<UploadService> uploadServiceProvider;

  public MediaViewer_MediaAdapter_MembersInjector(Provider<VideoHelper> videoHelperProvider, Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider) {
    this.videoHelperProvider = videoHelperProvider;
    this.downloadServiceProvider = downloadServiceProvider;
    this.uploadServiceProvider = uploadServiceProvider;
  }

  public static MembersInjector<MediaViewer.MediaAdapter> create(Provider<VideoHelper> videoHelperProvider, Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider) {
    return new MediaViewer_MediaAdapter_MembersInjector(videoHelperProvider, downloadServiceProvider, uploadServiceProvider);
  }

  @Override
  public void injectMembers(MediaViewer.MediaAdapter instance) {
    injectVideoHelper(instance, videoHelperProvider.get());
    injectDownloadService(instance, downloadServiceProvider.get());
    injectUploadService(instance, uploadServiceProvider.get());
  }

  public static void injectVideoHelper(MediaViewer.MediaAdapter instance, VideoHelper videoHelper) {
    instance.videoHelper = videoHelper;
  }

  public static void injectDownloadService(MediaViewer.MediaAdapter instance, DownloadService downloadService) {
    instance.downloadService = downloadService;
  }

  public static void injectUploadService(MediaViewer.MediaAdapter instance, UploadService uploadService) {
    instance.uploadService = uploadService;
  }
}
