package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.functions.Function

internal class UpdatedChatNotifier(private val owner: ChatUpdateMapper) : Function<ChatUI, ChatUI> {
    /**
     * Publishes the chat through owner.service and returns it unchanged.
     */
    override fun apply(it: ChatUI): ChatUI {
        owner.service.onNewFullChat.onNext(it)
        return it
    }
}
