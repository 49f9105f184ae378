/*
 * Builds one flow per chat in updateChatsMap. Each flow loads the valid messages among that chat's
 * ids, passes them through ValidMessagesNotifier, loads and publishes the full chats, and then
 * sends statuses. Flowable.concat subscribes to the chat flows one after another, so chats are
 * handled in order, and the value from updateChatsAndProfiles is ignored.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class UpdateChatsFlow(val owner: UpdateChatsErrorHandler) : Function<Any, Publisher<out Any>> {

    override fun apply(t: Any): Publisher<out Any> {
        val updateChatsFlowables = ArrayList<Flowable<out Any>>()
        owner.updateChatsMap.forEach { entry ->
            val chatId = entry.key
            val messageIds = entry.value
            updateChatsFlowables.add(
                owner.owner.service.dbHelper.getValidMessages(
                    chatId,
                    messageIds.toTypedArray()
                )
                    .toFlowable()
                    .map(ValidMessagesNotifier(this, updateChatsFlowables))
                    .switchMap(ValidMessagesFullChats(this, updateChatsFlowables))
                    .switchMap(StatusSender(this, updateChatsFlowables))
            )
        }
        // With an empty map the list is empty, and concat completes without emitting.
        return Flowable.concat(updateChatsFlowables)
    }
}
