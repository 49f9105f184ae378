/*
 * Ignores its input, reloads the full chat for chatId, pushes it to service.onNewFullChat and
 * emits a placeholder Any.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class RestoreDeletedMessagesMapper(
    private val service: ChatsAndMessagesService,
    private val chatId: String
) : Function<List<MessageUI>, SingleSource<out Any>> {
    override fun apply(messages: List<MessageUI>): SingleSource<out Any> {
        // A chat missing from the database makes the Single fail with NoSuchElementException.
        return service.dbHelper
            .getFullChat(chatId)
            .map { service.onNewFullChat.onNext(it) }
            .flatMapSingle { Single.just(Any()) }
    }
}
