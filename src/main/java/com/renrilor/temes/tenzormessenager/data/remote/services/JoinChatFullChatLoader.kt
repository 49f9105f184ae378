/*
 * Reads the joined chat's full data from the local database by its id and publishes it through
 * EmitJoinedChat.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class JoinChatFullChatLoader(val service: ChatsAndMessagesService) : Function<ChatModel, SingleSource<out ChatUI>> {
    override fun apply(chat: ChatModel): SingleSource<out ChatUI> {
        // EmitJoinedChat pushes the chat to onNewFullChat before this Single emits it.
        return service.dbHelper.getFullChat(chat.chat.id)
                .map(EmitJoinedChat(this)).toSingle()
    }
}
