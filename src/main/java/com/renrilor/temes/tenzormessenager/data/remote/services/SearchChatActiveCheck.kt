/*
 * Checks a found chat: an inactive one makes require throw IllegalArgumentException naming its id,
 * failing the stream; an active one passes unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import io.reactivex.functions.Function

/**
 * Проверка что возвращенный чат активный
 */
internal object SearchChatActiveCheck : Function<ChatModel, ChatModel> {
    override fun apply(it: ChatModel): ChatModel {
        require(it.chat.active, { "Chat ${it.chat.id} is not active" })
        return it
    }
}
