package com.renrilor.temes.tenzormessenager.ui.customviews;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageTypeView_MembersInjector implements MembersInjector<ImageTypeView> {
  private final Provider<DownloadService> downloadServiceProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<UploadService> uploadServiceProvider;

  public ImageTypeView_MembersInjector(Provider<DownloadService> downloadServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<UploadService> uploadServiceProvider) {
    this.downloadServiceProvider = downloadServiceProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.uploadServiceProvider = uploadServiceProvider;
  }

  public static MembersInjector<ImageTypeView> create(Provider<DownloadService> downloadServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<UploadService> uploadServiceProvider) {
    return new ImageTypeView_MembersInjector(downloadServiceProvider, globalSettingProvider, uploadServiceProvider);
  }

  @Override
  public void injectMembers(ImageTypeView instance) {
    injectDownloadService(instance, downloadServiceProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectUploadService(instance, uploadServiceProvider.get());
  }

  public static void injectDownloadService(ImageTypeView instance, DownloadService downloadService) {
    instance.downloadService = downloadService;
  }

  public static void injectGlobalSetting(ImageTypeView instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectUploadService(ImageTypeView instance, UploadService uploadService) {
    instance.uploadService = uploadService;
  }
}
