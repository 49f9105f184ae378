/*
 * Map step that ignores its input and emits the ChatModel captured at construction, carrying that
 * chat further down the chain.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import io.reactivex.functions.Function

internal class CreateConsultationReturnChat(private val chat: ChatModel) : Function<Any, ChatModel> {
    @Throws(Exception::class)
    override fun apply(t: Any): ChatModel {
        return chat
    }
}
