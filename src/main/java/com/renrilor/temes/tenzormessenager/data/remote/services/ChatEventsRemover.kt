package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

internal class ChatEventsRemover
internal constructor(private val chatUi: ChatUI, private val parent: ChatUiNotifier) : Runnable {
    override fun run() {
        // Reaches the service through five parent links to call removeChatEvents for this chat.
        parent.owner.owner.owner.owner.service.removeChatEvents(chatUi)
    }
}
