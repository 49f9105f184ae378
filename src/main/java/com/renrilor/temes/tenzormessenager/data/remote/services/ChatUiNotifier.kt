/*
 * For every full chat loaded after received messages are stored, posts a ChatEventsRemover to the
 * service's main handler, emits the chat on onNewFullChat and raises a notification, then returns
 * Unit.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.functions.Function

internal class ChatUiNotifier(val owner: ValidMessagesFullChats) : Function<List<ChatUI>, Unit> {
    override fun apply(t: List<ChatUI>) {
        t.forEach { ui ->
            owner.owner.owner.owner.service.mainHandler.post(ChatEventsRemover(ui, this))
            owner.owner.owner.owner.service.onNewFullChat.onNext(ui)
            owner.owner.owner.owner.service.onNewNotification(ui)
        }
    }
}
