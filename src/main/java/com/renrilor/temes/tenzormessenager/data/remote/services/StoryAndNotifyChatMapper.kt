/*
 * For each input, reloads the full chat for chatId, pushes it to service.onNewFullChat and emits a
 * placeholder Any; a missing chat gives an empty Flowable.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class StoryAndNotifyChatMapper(
    private val service: ChatsAndMessagesService,
    private val chatId: String
) : Function<Any, Publisher<out Any>> {
    override fun apply(it: Any): Publisher<out Any> {
        return service.dbHelper.getFullChat(chatId)
            .map { service.onNewFullChat.onNext(it); Any() }
            .toFlowable()
    }
}
