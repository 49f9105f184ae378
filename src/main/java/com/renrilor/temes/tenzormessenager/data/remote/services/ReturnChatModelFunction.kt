/*
 * Maps any input to the chat model captured at construction, replacing a step's result with that
 * chat.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import io.reactivex.functions.Function

internal class ReturnChatModelFunction(
    val chatModel: ChatModel
) : Function<Any, ChatModel> {

    @Throws(Exception::class)
    override fun apply(it: Any): ChatModel {
        return chatModel
    }
}
