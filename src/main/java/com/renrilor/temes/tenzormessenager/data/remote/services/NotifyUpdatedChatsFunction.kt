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
            // A notification is raised only when newMessageCount is exactly zero.
            if (ui.newMessageCount == 0L)
                outer.service.onNewNotification(ui)
        }
    }
}
