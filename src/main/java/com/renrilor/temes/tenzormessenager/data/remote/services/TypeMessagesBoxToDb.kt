/*
 * Maps a server page of messages to database models, stores them and emits the mapped list. The
 * pack must be a MessagesPackError; only when its statRequest flag is set is a MediaAddition,
 * built from the loader's chat, type list and this page, stored along with the messages.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.remote.http.models.BoxItem
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageListModel
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Закидывает сообщения в бд и возвращает лист сообщений загруженный с сервера
 */
internal class TypeMessagesBoxToDb(private val loader: TypeMessagesLoader,
                                   private val pack: TypeMessagesPack,
                                   private val limit: Int) : Function<BoxItem<MessageListModel>, SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>>> {
    override fun apply(boxList: BoxItem<MessageListModel>): SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>> {
        val updatedMessageList = arrayListOf<DbTransactions.ReceiveMessageModel>()

        RabbitMapper.mapMessageListModels(boxList.results).forEach {
            updatedMessageList.add(RabbitMapper.mapReceiveMessageModel(it))
        }

        // The cast throws ClassCastException for any other pack type. With statRequest, length is
        // the last mapped message's localId, or -1 for an empty page; without it, length is 0.
        val length = if ((pack as TypeMessagesPack.MessagesPackError).statRequest) updatedMessageList.lastOrNull()?.localId ?: -1L else 0L
        val localId = if (pack.statRequest) pack.startLocalId else -1L
        val nextCursor = if (pack.statRequest) 999999L else -1L
        // Fewer results than limit marks the last page: 30 messages with limit 50 gives true, 50
        // with limit 50 gives false.
        val lastPage = if (pack.statRequest) boxList.results.messages.size < limit else false

        val addition = if (pack.statRequest) DbTransactions.MediaAddition(loader.chatId, loader.typeList, length, localId, nextCursor, lastPage) else null

        // UpdatedMessagesPassthrough drops the write's result and emits updatedMessageList.
        return loader.service.dbHelper.copyOrUpdateReceiveMessages(updatedMessageList, mediaAddition = addition)
                .flatMap(UpdatedMessagesPassthrough(updatedMessageList))
    }
}
