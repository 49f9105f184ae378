package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

/**
 * Passing this as onError keeps pin failures out of RxJava's global error handler.
 */
internal object ChatsAndMessagesService_pinChatAndNotifyChat_1_2 : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }
}
