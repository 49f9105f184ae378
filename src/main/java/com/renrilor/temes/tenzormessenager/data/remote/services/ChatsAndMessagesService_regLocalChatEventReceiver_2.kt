package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

/**
 * Failures end the local chat-event subscription silently, without logging.
 */
internal object ChatsAndMessagesService_regLocalChatEventReceiver_2 : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }
}
