package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal fun getFullActiveChatsCollector() = BiConsumer<ArrayList<ChatUI>, List<ChatUI>> { all, part -> all.addAll(part) }

/**
 * Ids not found locally are fetched from the server (stored on the way) and added to the found ones.
 */
internal fun getMessagesFlatMap1(service: ChatsAndMessagesService, localIds: Array<Long>, chatId: String) = Function<List<MessageUI>, SingleSource<List<MessageUI>>> { found ->
    val missing = localIds.filter { id -> found.none { it.localId == id } }
    if (missing.isEmpty()) Single.just(found)
    else service.getParticularMessages(chatId, missing).collectInto(ArrayList(found), BiConsumer<ArrayList<MessageUI>, List<MessageUI>> { all, part -> all.addAll(part) }).map { it }
}

/**
 * With notifyChat the chat is re-read and published on onNewFullChat before the messages are returned.
 */
internal fun getMessagesFlatMap2(service: ChatsAndMessagesService, notifyChat: Boolean, chatId: String) = Function<List<MessageUI>, SingleSource<List<MessageUI>>> { messages ->
    if (!notifyChat) Single.just(messages)
    else service.dbHelper.getFullChat(chatId).map { service.onNewFullChat.onNext(it) }.toSingle(Unit).map { messages }
}

/**
 * No stored page: one page is loaded from the server, stored, and read back without gap checks.
 */
internal fun getNewMessagesSwitch(service: ChatsAndMessagesService, previous: Boolean, startLocalId: Long, chatId: String, count: Int, startTime: Long) = Function<ChatUI, Publisher<List<MessageUI>>> {
    service.httpHelper.getMessages(chatId, 0, count, startLocalId, previous).flatMap { box ->
        service.dbHelper.copyOrUpdateReceiveMessages(RabbitMapper.mapMessageListModels(box.results).map { RabbitMapper.mapReceiveMessageModel(it) })
    }.toFlowable().flatMap { service.dbHelper.getPartMessageFromChat(chatId, count, previous, startLocalId, startTime, true).toFlowable() }
}
