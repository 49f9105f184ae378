/*
 * Loads the full chat for a chat model from the local database, publishes it through
 * NotifyFullChatUIFunction and returns it as a Single.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class FullChatModelFunction(
    val service: ChatsAndMessagesService
) : Function<ChatModel, SingleSource<ChatUI>> {

    @Throws(Exception::class)
    override fun apply(it: ChatModel): SingleSource<ChatUI> {
        // toSingle() turns an empty Maybe into an error, so a chat absent from the database fails
        // the Single.
        return service.dbHelper.getFullChat(it.chat.id)
            .map(NotifyFullChatUIFunction(this))
            .toSingle()

    }
}
