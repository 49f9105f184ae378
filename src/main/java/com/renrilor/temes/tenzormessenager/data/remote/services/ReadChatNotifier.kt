/*
 * Pass-through map step after a message is marked read: emits the updated chat on the service's
 * onNewFullChat and returns it unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.functions.Function

internal class ReadChatNotifier(private val owner: ReadMessageStatusHandler) : Function<ChatUI, ChatUI> {
    override fun apply(t: ChatUI): ChatUI {
        owner.service.onNewFullChat.onNext(t)
        return t
    }
}
