/*
 * Reloads the message's full chat and pushes it to service.onNewFullChat, emitting the push
 * result. A null chatId throws at once, and a missing chat makes toSingle fail with
 * NoSuchElementException.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class SetMessageErrorMapper(private val service: ChatsAndMessagesService) :
    Function<MessageUI, SingleSource<out Any>> {
    override fun apply(message: MessageUI): SingleSource<out Any> {
        return service.dbHelper
            .getFullChat(message.chatId!!)
            .map { service.onNewFullChat.onNext(it) }
            .toSingle()
    }
}
