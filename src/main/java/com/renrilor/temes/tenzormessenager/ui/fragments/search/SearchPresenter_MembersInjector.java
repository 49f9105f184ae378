/*
 * Sets the data manager, global setting and event bus fields of an existing SearchPresenter from
 * three stored providers. create and the constructor only keep the providers. injectMembers
 * fetches one value from each provider, in that order, and passes it to the static setter for that
 * field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search;

import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchPresenter_MembersInjector implements MembersInjector<SearchPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public SearchPresenter_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<SearchPresenter> create(Provider<DataManager> dataManagerProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RxEventBus> rxEventBusProvider) {
    return new SearchPresenter_MembersInjector(dataManagerProvider, globalSettingProvider, rxEventBusProvider);
  }

  @Override
  public void injectMembers(SearchPresenter instance) {
    // A provider that throws stops the sequence, and the fields after it stay unset.
    injectDataManager(instance, dataManagerProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * This setter is static, so a caller that already holds a DataManager can set just this field
   * without building the injector.
   */
  public static void injectDataManager(SearchPresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectGlobalSetting(SearchPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }

  public static void injectRxEventBus(SearchPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}
