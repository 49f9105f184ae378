package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class EmitPrivateChat
internal constructor(private val parent: PrivateAndNotifyChatLoader) : Function<ChatUI, Any> {
    @Throws(Exception::class)
    override fun apply(chatUI: ChatUI): Any {
        // Listeners receive the freshly loaded chat before map emits the Any() marker.
        parent.service.onNewFullChat.onNext(chatUI)
        return Any()
    }
}
