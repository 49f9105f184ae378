/*
 * Sets the globalSetting field of the nested ParticipantAdapter.ItemHolder class: injectMembers
 * takes a value from the one provider kept here, and the static setter writes it straight into the
 * holder.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParticipantAdapter_ItemHolder_MembersInjector implements MembersInjector<ParticipantAdapter.ItemHolder> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public ParticipantAdapter_ItemHolder_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<ParticipantAdapter.ItemHolder> create(Provider<GlobalSetting> globalSettingProvider) {
    return new ParticipantAdapter_ItemHolder_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(ParticipantAdapter.ItemHolder instance) {
    // This runs once per holder, and each call asks the provider again.
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectGlobalSetting(ParticipantAdapter.ItemHolder instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
