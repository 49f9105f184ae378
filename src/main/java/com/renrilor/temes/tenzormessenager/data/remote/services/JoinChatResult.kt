/*
 * Map step that discards the upstream value and emits the ChatModel captured at construction
 * instead.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import io.reactivex.functions.Function

internal class JoinChatResult(private val chat: ChatModel) : Function<Any, ChatModel> {
    override fun apply(it: Any): ChatModel {
        return chat
    }
}
