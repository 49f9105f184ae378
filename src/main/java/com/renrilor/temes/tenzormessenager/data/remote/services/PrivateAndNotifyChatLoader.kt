package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class PrivateAndNotifyChatLoader
internal constructor(val service: ChatsAndMessagesService, private val chatId: String) : Function<Any, Publisher<out Any>> {
    @Throws(Exception::class)
    override fun apply(ignore: Any): Publisher<out Any> {
        // The upstream result is discarded. It only triggers this reload of chatId once the
        // previous step emits.
        return service.dbHelper.getFullChat(chatId)
                .map(EmitPrivateChat(this)).toFlowable()
    }
}
