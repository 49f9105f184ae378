package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class PinAndNotifyChatLoader
internal constructor(val service: ChatsAndMessagesService, private val id: String) : Function<Any, Publisher<out Any>> {
    @Throws(Exception::class)
    override fun apply(ignore: Any): Publisher<out Any> {
        // The upstream value only triggers the reload. The chat is always fetched by the captured
        // id.
        return service.dbHelper.getFullChat(id)
                .map(EmitPinnedChat(this)).toFlowable()
    }
}
