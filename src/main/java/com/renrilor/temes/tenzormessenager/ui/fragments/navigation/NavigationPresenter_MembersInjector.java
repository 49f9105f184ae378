/*
 * Sets a NavigationPresenter's rxEventBus and globalSetting fields. injectMembers takes one value
 * from each stored provider and passes it to the static setter that writes the field directly.
 * NavigationPresenter reads both fields in onFirstViewAttach, so they have to be set before its
 * first view attaches.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.navigation;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationPresenter_MembersInjector implements MembersInjector<NavigationPresenter> {
  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public NavigationPresenter_MembersInjector(Provider<RxEventBus> rxEventBusProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.rxEventBusProvider = rxEventBusProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<NavigationPresenter> create(Provider<RxEventBus> rxEventBusProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new NavigationPresenter_MembersInjector(rxEventBusProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(NavigationPresenter instance) {
    // rxEventBus is set first, then globalSetting; a throwing get leaves the later field unset.
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectRxEventBus(NavigationPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectGlobalSetting(NavigationPresenter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
