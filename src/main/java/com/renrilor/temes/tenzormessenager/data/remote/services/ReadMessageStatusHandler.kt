/*
 * Marks one message as read in the database, publishes the returned chat through ReadChatNotifier,
 * then emits the original message through ReadMessageJust.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class ReadMessageStatusHandler(val service: ChatsAndMessagesService) :
    Function<MessageUI, Publisher<out MessageUI>> {
    override fun apply(message: MessageUI): Publisher<out MessageUI> {
        // flatMap with maxConcurrency 1 subscribes to at most one inner publisher at a time.
        return service.dbHelper.setMessageStatusRead(message.id)
            .map(ReadChatNotifier(this))
            .toFlowable()
            .flatMap(ReadMessageJust(message), 1)
    }
}
