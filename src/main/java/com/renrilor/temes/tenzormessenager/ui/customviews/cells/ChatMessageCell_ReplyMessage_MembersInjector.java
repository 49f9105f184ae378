/*
 * Injects chatUtils into the nested ReplyMessage of ChatMessageCell, which has its own injector;
 * the outer cell's injector does not set this field. Its one provider is stored at construction
 * and read on every injectMembers call.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.utils.ChatUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatMessageCell_ReplyMessage_MembersInjector implements MembersInjector<ChatMessageCell.ReplyMessage> {
  private final Provider<ChatUtils> chatUtilsProvider;

  public ChatMessageCell_ReplyMessage_MembersInjector(Provider<ChatUtils> chatUtilsProvider) {
    this.chatUtilsProvider = chatUtilsProvider;
  }

  public static MembersInjector<ChatMessageCell.ReplyMessage> create(Provider<ChatUtils> chatUtilsProvider) {
    return new ChatMessageCell_ReplyMessage_MembersInjector(chatUtilsProvider);
  }

  @Override
  public void injectMembers(ChatMessageCell.ReplyMessage instance) {
    injectChatUtils(instance, chatUtilsProvider.get());
  }

  /**
   * Requires ReplyMessage and its chatUtils field to be reachable from this package.
   */
  public static void injectChatUtils(ChatMessageCell.ReplyMessage instance, ChatUtils chatUtils) {
    instance.chatUtils = chatUtils;
  }
}
