package com.renrilor.temes.tenzormessenager.data.remote.services

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Failures end the local chat-event subscription and are logged.
 */
internal object LocalChatEventErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Errors are logged.
        Log.e("ChatsAndMessagesService", "Local chat event subscription failed", throwable)
    }
}
