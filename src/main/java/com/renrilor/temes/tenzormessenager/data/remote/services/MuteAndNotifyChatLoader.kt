/*
 * After a mute or notify change, rereads the full chat for chatId from the database and publishes
 * it through EmitMutedChat as a Flowable.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class MuteAndNotifyChatLoader(val service: ChatsAndMessagesService,
                                       val chatId: String) : Function<Any, Publisher<*>> {
    override fun apply(it: Any): Publisher<*> {
        return service.dbHelper.getFullChat(chatId)
                .map(EmitMutedChat(this)).toFlowable()
    }
}
