/*
 * Sets the download service, upload service, global settings and music manager on a
 * VoiceMessageCell, implementing Dagger's MembersInjector. The constructor and create only store
 * four providers, so nothing is built until injectMembers runs. injectMembers calls get on each
 * provider and passes the result to the matching static inject method. Those static methods assign
 * the cell's fields directly and can also be used one at a time without providers.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoiceMessageCell_MembersInjector implements MembersInjector<VoiceMessageCell> {
  private final Provider<DownloadService> downloadServiceProvider;

  private final Provider<UploadService> uploadServiceProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<MusicManager> musicManagerProvider;

  public VoiceMessageCell_MembersInjector(Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<MusicManager> musicManagerProvider) {
    this.downloadServiceProvider = downloadServiceProvider;
    this.uploadServiceProvider = uploadServiceProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.musicManagerProvider = musicManagerProvider;
  }

  public static MembersInjector<VoiceMessageCell> create(Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<MusicManager> musicManagerProvider) {
    return new VoiceMessageCell_MembersInjector(downloadServiceProvider, uploadServiceProvider, globalSettingProvider, musicManagerProvider);
  }

  @Override
  public void injectMembers(VoiceMessageCell instance) {
    injectDownloadService(instance, downloadServiceProvider.get());
    injectUploadService(instance, uploadServiceProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectMusicManager(instance, musicManagerProvider.get());
  }

  public static void injectDownloadService(VoiceMessageCell instance, DownloadService downloadService) {
    // Plain field write with no null check, so the cell's field must be visible from this package.
    instance.downloadService = downloadService;
  }

  public static void injectUploadService(VoiceMessageCell instance, UploadService uploadService) {
    instance.uploadService = uploadService;
  }

  public static void injectGlobalSetting(VoiceMessageCell instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectMusicManager(VoiceMessageCell instance, MusicManager musicManager) {
    instance.musicManager = musicManager;
  }
}
