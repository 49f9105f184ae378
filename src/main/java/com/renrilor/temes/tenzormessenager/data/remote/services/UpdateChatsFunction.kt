/*
 * Rereads the full chats for a batch of chat models from the local database and hands them to
 * NotifyUpdatedChatsFunction. It then signals one Any per result through EmptyPublisherFunction.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class UpdateChatsFunction(val service: ChatsAndMessagesService) :
    Function<ArrayList<ChatModel>, Publisher<Any>> {

    @Throws(Exception::class)
    override fun apply(it: ArrayList<ChatModel>): Publisher<Any> {
        // An empty list skips the database and still emits one Any, so downstream gets a signal
        // either way.
        return if (!it.isEmpty()) {
            // Ids are collected in list order into a list presized to the model count; for three
            // models, three ids.
            service.dbHelper
                .getFullChats(ArrayList<String>(it.size).also { ids ->
                    for (model in it) ids.add(model.chat.id)
                })
                .map(NotifyUpdatedChatsFunction(this))
                .toFlowable()
                .switchMap(EmptyPublisherFunction)
        } else {
            Flowable.just(Any())
        }


    }
}
