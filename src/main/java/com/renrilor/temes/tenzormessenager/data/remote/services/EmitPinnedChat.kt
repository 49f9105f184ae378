package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class EmitPinnedChat
internal constructor(private val parent: PinAndNotifyChatLoader) : Function<ChatUI, Any> {
    @Throws(Exception::class)
    override fun apply(chat: ChatUI): Any {
        // Listeners get the reloaded chat here, before map emits its Any() marker.
        parent.service.onNewFullChat.onNext(chat)
        return Any()
    }
}
