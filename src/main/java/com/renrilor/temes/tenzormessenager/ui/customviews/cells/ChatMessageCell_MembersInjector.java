/*
 * Supplies a ChatMessageCell with its chatUtils and globalSetting through Dagger's
 * MembersInjector. The constructor or create stores both providers, and each injectMembers call
 * asks them for values, chat utils first, then writes the fields.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatMessageCell_MembersInjector implements MembersInjector<ChatMessageCell> {
  private final Provider<ChatUtils> chatUtilsProvider;

  private final Provider<GlobalSetting> globalSettingProvider;

  public ChatMessageCell_MembersInjector(Provider<ChatUtils> chatUtilsProvider, Provider<GlobalSetting> globalSettingProvider) {
    this.chatUtilsProvider = chatUtilsProvider;
    this.globalSettingProvider = globalSettingProvider;
  }

  /**
   * Static factory equal to the constructor, so callers can hold the result typed only as
   * MembersInjector.
   */
  public static MembersInjector<ChatMessageCell> create(Provider<ChatUtils> chatUtilsProvider, Provider<GlobalSetting> globalSettingProvider) {
    return new ChatMessageCell_MembersInjector(chatUtilsProvider, globalSettingProvider);
  }

  @Override
  public void injectMembers(ChatMessageCell instance) {
    injectChatUtils(instance, chatUtilsProvider.get());
    injectGlobalSetting(instance, globalSettingProvider.get());
  }

  /**
   * Direct field write; ChatMessageCell must keep the field visible to this package for this to
   * compile.
   */
  public static void injectChatUtils(ChatMessageCell instance, ChatUtils chatUtils) {
    instance.chatUtils = chatUtils;
  }

  public static void injectGlobalSetting(ChatMessageCell instance, GlobalSetting globalSetting) {
    instance.globalSetting = globalSetting;
  }
}
