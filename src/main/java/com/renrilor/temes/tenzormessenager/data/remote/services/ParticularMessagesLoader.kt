/*
 * Saves one chat's received messages and then emits their local ids. Each message is rebound to
 * chatId, mapped to a database model and written; SaveUpdatedChats then refreshes chats and
 * profiles, and AttachMessageIds swaps that result for the ids.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * Лоадер сообщений
 */
internal class ParticularMessagesLoader(val service: ChatsAndMessagesService,
                                        val chatId: String) : Function<List<ReceiveMessage>, Publisher<out ArrayList<Long>>> {
    override fun apply(it: List<ReceiveMessage>): Publisher<out ArrayList<Long>> {
        val receiveMessages = arrayListOf<DbTransactions.ReceiveMessageModel>()
        val ids = arrayListOf<Long>()

        it.forEach {
            ids.add(it.localId)
            // copy overrides chatId, so each message is stored under this loader's chat, whatever
            // chat it arrived with.
            val copy = it.copy(chatId = chatId)
            receiveMessages.add(RabbitMapper.mapReceiveMessageModel(copy))
        }

        return service.dbHelper.copyOrUpdateReceiveMessages(receiveMessages).toFlowable()
                .flatMap(SaveUpdatedChats(this))
                .flatMap(AttachMessageIds(ids))
    }
}
