/*
 * Applies one chat update, given as a triple of chat, chat status and car status, to the local
 * database. Only the first non-null element is applied, so a triple holding both a chat and a
 * status updates just the chat. A value from the database step goes to UpdatedChatNotifier. An
 * empty result instead fetches the chat through updateChatsAndProfiles and collects its items into
 * one list before the Flowable emits.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions.ReceiveMessageModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class ChatUpdateMapper(val service: ChatsAndMessagesService) :
    Function<Triple<Chat?, ChatStatus?, CarStatus?>, Publisher<out Any>> {
    override fun apply(triple: Triple<Chat?, ChatStatus?, CarStatus?>): Publisher<out Any> {
        val (first, second, third) = triple
        // If chat and chat status are both null, the car status and its chatId must be non-null,
        // or the !! throws NullPointerException.
        val maybe = when {
            first != null -> service.dbHelper.updateChatModel(first).run { Pair(this, first.id) }
            second != null -> service.dbHelper.updateChatStatus(second).run { Pair(this, second.chatId) }
            else -> service.dbHelper.updateCarStatus(third!!)
                .run { Pair(this, third.chatId!!) }
        }
        val maybeMapper = maybe.first
        val chatId = maybe.second
        // Chat is not stored locally yet: load it together with its profiles
        return maybeMapper
            .map(UpdatedChatNotifier(this))
            .cast(Any::class.java)
            .switchIfEmpty(
                service.updateChatsAndProfiles(object :
                    HashMap<Int, HashMap<String, ArrayList<ReceiveMessageModel>>>() {
                    init {
                        // The fallback request carries only this chat id, under the ERROR_CHAT
                        // key.
                        put(ReceiveMessageModel.ERROR_CHAT, object : HashMap<String, ArrayList<ReceiveMessageModel>>() {
                            init {
                                // The chat id is placed under key ERROR_CHAT with an empty
                                // message list.
                                put(chatId, arrayListOf())
                            }
                        })
                    }
                }, true).toList()
            )
            .toFlowable()
    }
}
