/*
 * Assigns a LinkMessageCell its chatUtils. The single provider is kept from construction and asked
 * for a value on each injectMembers call.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells;

import com.renrilor.temes.tenzormessenager.utils.ChatUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkMessageCell_MembersInjector implements MembersInjector<LinkMessageCell> {
  private final Provider<ChatUtils> chatUtilsProvider;

  public LinkMessageCell_MembersInjector(Provider<ChatUtils> chatUtilsProvider) {
    this.chatUtilsProvider = chatUtilsProvider;
  }

  public static MembersInjector<LinkMessageCell> create(Provider<ChatUtils> chatUtilsProvider) {
    return new LinkMessageCell_MembersInjector(chatUtilsProvider);
  }

  @Override
  public void injectMembers(LinkMessageCell instance) {
    injectChatUtils(instance, chatUtilsProvider.get());
  }

  /**
   * No null check: whatever is passed, null included, becomes the cell's chatUtils.
   */
  public static void injectChatUtils(LinkMessageCell instance, ChatUtils chatUtils) {
    instance.chatUtils = chatUtils;
  }
}
