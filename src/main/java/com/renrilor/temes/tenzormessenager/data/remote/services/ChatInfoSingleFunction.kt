/*
 * Rx flatMap step that ignores its input and loads the full chat for chatId from the database. It
 * publishes that chat to the service's onNewFullChat and then emits the same chat as a Single.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class ChatInfoSingleFunction(
    private val service: ChatsAndMessagesService,
    private val chatId: String
) : Function<Any, SingleSource<out ChatUI>> {
    override fun apply(it: Any): SingleSource<out ChatUI> {
        return service.dbHelper.getFullChat(chatId).map {
            service.onNewFullChat.onNext(it)
            it
        }.toSingle()
    }
}
