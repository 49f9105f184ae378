package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class ChatsAndMessagesService_privateAndNotifyChat_2_1
internal constructor(private val parent: ChatsAndMessagesService_privateAndNotifyChat_2) : Function<ChatUI, Any> {
    @Throws(Exception::class)
    override fun apply(chatUI: ChatUI): Any {
        // Listeners receive the freshly loaded chat before map emits the Any() marker.
        parent.service.onNewFullChat.onNext(chatUI)
        return Any()
    }
}
