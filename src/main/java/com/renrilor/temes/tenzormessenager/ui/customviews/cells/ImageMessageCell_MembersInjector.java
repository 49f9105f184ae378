/*
 * Supplies an ImageMessageCell with a download service, global setting and upload service, taken
 * from providers saved at construction. Each injectMembers call draws one value per provider in
 * the order download, setting, upload, which differs from the document cell's order. The values
 * are assigned through the static setters.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageMessageCell_MembersInjector implements MembersInjector<ImageMessageCell> {
  private final Provider<DownloadService> downloadServiceProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<UploadService> uploadServiceProvider;

  /**
   * Parameter order is download, global setting, upload; create forwards them in the same order.
   */
  public ImageMessageCell_MembersInjector(Provider<DownloadService> downloadServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<UploadService> uploadServiceProvider) {
    this.downloadServiceProvider = downloadServiceProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.uploadServiceProvider = uploadServiceProvider;
  }

  public static MembersInjector<ImageMessageCell> create(Provider<DownloadService> downloadServiceProvider, Provider<GlobalSetting> globalSettingProvider, Provider<UploadService> uploadServiceProvider) {
    return new ImageMessageCell_MembersInjector(downloadServiceProvider, globalSettingProvider, uploadServiceProvider);
  }

  @Override
  public void injectMembers(ImageMessageCell instance) {
    injectDownloadService(instance, downloadServiceProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    // The upload provider is asked last, so it is never reached when an earlier get throws.
    injectUploadService(instance, uploadServiceProvider.get());
  }

  /**
   * Static, so a field can be set without an injector instance; the cell's field must stay
   * accessible from this package.
   */
  public static void injectDownloadService(ImageMessageCell instance, DownloadService downloadService) {
    instance.downloadService = downloadService;
  }

  public static void injectGlobalSetting(ImageMessageCell instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectUploadService(ImageMessageCell instance, UploadService uploadService) {
    instance.uploadService = uploadService;
  }
}
