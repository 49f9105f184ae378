/*
 * Sets the five dependencies a VideoMessageCell holds as fields: download and upload services,
 * music manager, global setting and video helper. The providers are captured by the constructor or
 * by create and queried only in injectMembers. That method makes one get each, in the order
 * download, upload, music, setting, video, and passes every result to the static setter of the
 * same name.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.data.VideoHelper;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoMessageCell_MembersInjector implements MembersInjector<VideoMessageCell> {
  private final Provider<DownloadService> downloadServiceProvider;

  private final Provider<UploadService> uploadServiceProvider;

  private final Provider<MusicManager> musicManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<VideoHelper> videoHelperProvider;

  /**
   * Only stores references and touches no provider, so building the injector causes no provider
   * side effects.
   */
  public VideoMessageCell_MembersInjector(Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<MusicManager> musicManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<VideoHelper> videoHelperProvider) {
    this.downloadServiceProvider = downloadServiceProvider;
    this.uploadServiceProvider = uploadServiceProvider;
    this.musicManagerProvider = musicManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.videoHelperProvider = videoHelperProvider;
  }

  public static MembersInjector<VideoMessageCell> create(Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<MusicManager> musicManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<VideoHelper> videoHelperProvider) {
    return new VideoMessageCell_MembersInjector(downloadServiceProvider, uploadServiceProvider, musicManagerProvider, globalSettingProvider, videoHelperProvider);
  }

  @Override
  public void injectMembers(VideoMessageCell instance) {
    // Each injectMembers call asks every provider again, so two cells share a service only when
    // the provider returns the same object.
    injectDownloadService(instance, downloadServiceProvider.get());
    injectUploadService(instance, uploadServiceProvider.get());
    // A throw here leaves musicManager, globalSetting and videoHelper unchanged while both
    // transfer services are already set.
    injectMusicManager(instance, musicManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectVideoHelper(instance, videoHelperProvider.get());
  }

  public static void injectDownloadService(VideoMessageCell instance, DownloadService downloadService) {
    instance.downloadService = downloadService;
  }

  public static void injectUploadService(VideoMessageCell instance, UploadService uploadService) {
    instance.uploadService = uploadService;
  }

  public static void injectMusicManager(VideoMessageCell instance, MusicManager musicManager) {
    instance.musicManager = musicManager;
  }

  public static void injectGlobalSetting(VideoMessageCell instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  /**
   * Like the other four setters, a direct write to a field reachable from this package, with no
   * null check.
   */
  public static void injectVideoHelper(VideoMessageCell instance, VideoHelper videoHelper) {
    instance.videoHelper = videoHelper;
  }
}
