/*
 * Wires a DocumentMessageCell to the download service, upload service and global setting. The
 * constructor stores the three providers, and create does nothing but call it. injectMembers asks
 * each provider for a value in that order and hands it to its static setter, which assigns the
 * cell's field.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentMessageCell_MembersInjector implements MembersInjector<DocumentMessageCell> {
  private final Provider<DownloadService> downloadServiceProvider;

  private final Provider<UploadService> uploadServiceProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public DocumentMessageCell_MembersInjector(Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.downloadServiceProvider = downloadServiceProvider;
    this.uploadServiceProvider = uploadServiceProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<DocumentMessageCell> create(Provider<DownloadService> downloadServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new DocumentMessageCell_MembersInjector(downloadServiceProvider, uploadServiceProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(DocumentMessageCell instance) {
    // If a get throws, the fields after it keep their old values. For example, a failing upload
    // provider leaves uploadService and globalSetting unset while downloadService is already
    // assigned.
    injectDownloadService(instance, downloadServiceProvider.get());
    injectUploadService(instance, uploadServiceProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectDownloadService(DocumentMessageCell instance, DownloadService downloadService) {
    instance.downloadService = downloadService;
  }

  public static void injectUploadService(DocumentMessageCell instance, UploadService uploadService) {
    instance.uploadService = uploadService;
  }

  /**
   * Each setter overwrites without a check, so injecting the same cell twice replaces all three
   * fields with new provider results.
   */
  public static void injectGlobalSetting(DocumentMessageCell instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
