/*
 * The second stage of ChatFlowableFunction's pipeline, reading its updateLastMessage flag and
 * service through outer. Only a chat lacking a last message is refreshed from the server; every
 * other chat is emitted as it arrived.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.remote.http.models.BoxItem
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageListModel
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class UpdateLastMessageFunction(val outer: ChatFlowableFunction) : Function<ChatUI, MaybeSource<ChatUI>> {

    @Throws(Exception::class)
    override fun apply(chat: ChatUI): MaybeSource<ChatUI> {
        // Without a cached last message, load recent messages, store them and reload the chat
        return if (outer.updateLastMessage && chat.lastMessageUI == null) {
            // getMessages is called with the chat id, 0, 5, Long.MAX_VALUE and true. Any failure
            // on this path, whether the request or the write, is replaced by the original chat
            // through onErrorResumeNext, so the stream still emits it.
            outer.service.httpHelper
                .getMessages(chat.id, 0, 5, Long.MAX_VALUE, true)
                .flatMap { it: BoxItem<MessageListModel> ->
                    val list = ArrayList<DbTransactions.ReceiveMessageModel>()
                    // Server results are mapped twice: first to message models, then each one into
                    // a ReceiveMessageModel for storage.
                    for (message in RabbitMapper.mapMessageListModels(it.results)) {
                        list.add(RabbitMapper.mapReceiveMessageModel(message))
                    }
                    // The write's result only triggers FullChatLookupFunction, which ignores its
                    // value and rereads the chat.
                    outer.service.dbHelper.copyOrUpdateReceiveMessages(list)
                }.toMaybe()
                .flatMap(FullChatLookupFunction(this, chat))
                .onErrorResumeNext(Maybe.just(chat))
        } else {
            // When updates are off or a last message exists, the chat is returned without any
            // network call.
            Maybe.just(chat)
        }
    }
}
