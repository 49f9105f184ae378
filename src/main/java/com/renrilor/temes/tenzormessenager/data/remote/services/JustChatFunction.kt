/*
 * Ignores its input and returns a Flowable that emits only the chat model captured at
 * construction, so a chain can continue with that chat after an unrelated step.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class JustChatFunction(private val chat: ChatModel) : Function<Any, Publisher<ChatModel>> {
    @Throws(Exception::class)
    override fun apply(it : Any) : Publisher<ChatModel> {
        return Flowable.just(chat)
    }
}
