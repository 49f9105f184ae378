/*
 * Sets a ChatListAdapter's globalSetting field from a Provider that is stored at construction and
 * asked for a value only when injectMembers runs, once per call. injectGlobalSetting assigns a
 * given value directly and bypasses the Provider.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatListAdapter_MembersInjector implements MembersInjector<ChatListAdapter> {
  private final Provider<GlobalSetting> globalSettingProvider;

  public ChatListAdapter_MembersInjector(Provider<GlobalSetting> globalSettingProvider) {
    this.globalSettingProvider = globalSettingProvider;
  }

  public static MembersInjector<ChatListAdapter> create(Provider<GlobalSetting> globalSettingProvider) {
    return new ChatListAdapter_MembersInjector(globalSettingProvider);
  }

  @Override
  public void injectMembers(ChatListAdapter instance) {
    // A null Provider fails here with a NullPointerException, not at construction.
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  public static void injectGlobalSetting(ChatListAdapter instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
