/*
 * Entry of the receive pipeline for a batch of incoming messages. Each message is normalized: the
 * current user's own profile data is saved, the status is adjusted, and the author's lastSeen is
 * set to the message's createTime. It is then mapped to a ReceiveMessageModel and grouped by chat
 * id. All models are written in one database call, and its result goes to UpdateChatsErrorHandler,
 * which keeps the chat-to-local-ids map for the per-chat steps that follow.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions.ReceiveMessageModel
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class ReceiveMessagesHandler(val service: ChatsAndMessagesService) :
    Function<List<ReceiveMessage>, Publisher<out Any>> {
    override fun apply(it: List<ReceiveMessage>): Publisher<out Any> {
        // Maps each chat id to the local ids of this batch's messages in that chat; the set
        // collapses duplicate ids.
        val updateChatsMap = HashMap<String, HashSet<Long>>()
        val receiveMessageModels = ArrayList<ReceiveMessageModel>()

        it.forEach { m ->
            val isUserAuthor = (m.authorId ?: m.author?.id) == service.globalSetting.profileId
            if (isUserAuthor && m.author != null) {
                m.author?.avatar?.let { a -> service.globalSetting.saveAvatarUrl(a) }
                m.author?.phone?.let { p -> service.globalSetting.savePhoneNumber(p) }
                m.author?.name?.let { n -> service.globalSetting.saveNickName(n) }
            }
            // STATUS_SEND on another user's message becomes STATUS_GET, which StatusSender later
            // sends.
            val status = if (!isUserAuthor && m.status == Message.STATUS_SEND) Message.STATUS_GET else m.status
            val r = m.copy(
                status = status,
                author = m.author?.copy(lastSeen = m.createTime)
            )

            val rms = RabbitMapper.mapReceiveMessageModel(r)
            receiveMessageModels.add(rms)
            // The first message of a chat creates its id set, and later messages of that chat are
            // added to it.
            if (updateChatsMap.containsKey(rms.chatId)) {
                updateChatsMap[rms.chatId]?.add(rms.localId)
            } else {
                val messageIDs = HashSet<Long>()
                messageIDs.add(m.localId)
                updateChatsMap[rms.chatId] = messageIDs
            }

        }
        return service.dbHelper.copyOrUpdateReceiveMessages(receiveMessageModels).toFlowable()
            .flatMap(UpdateChatsErrorHandler(this, updateChatsMap), 1)
    }
}
