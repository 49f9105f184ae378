package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class NotifyUpdatedChatsFunction(
    val outer : UpdateChatsFunction
) : Function<List<ChatUI>, Unit> {

    /**
     * Returns Unit; its only job is publishing each chat.
     */
    @Throws(Exception::class)
    override fun apply(chats : List<ChatUI>) {
        for (ui in chats) {
            outer.service.onNewFullChat.onNext(ui)
            // Every updated chat goes to onNewNotification, which shows a notification for unread
            // messages and removes it for a chat with nothing unread.
            outer.service.onNewNotification(ui)
        }
    }
}
