/*
 * Turns a chat model into a Flowable of its full chat. The chat is read from the local database by
 * id, published on the service's full-chat subject, and then passed to UpdateLastMessageFunction.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class ChatFlowableFunction(
    val service: ChatsAndMessagesService,
    val updateLastMessage: Boolean
) : Function<ChatModel, Publisher<ChatUI>> {

    @Throws(Exception::class)
    override fun apply(it: ChatModel): Publisher<ChatUI> {
        // If getFullChat completes empty, nothing is published and the Flowable ends without
        // items.
        return service.dbHelper.getFullChat(it.chat.id)
            .map(NotifyFullChatFunction(this))
            .flatMap(UpdateLastMessageFunction(this))
            .toFlowable()
    }
}
