/*
 * Converts between the app's message and chat models: UI messages become outgoing Message objects,
 * received messages become database models, and list responses are joined into per-item models.
 * Each list mapper first fills HashMaps keyed by profile id or chat id from the response's side
 * lists. It then walks the primary list once and copies each item with the looked-up entries
 * attached. The object keeps no state between calls.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantListModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserChatListModel
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

object RabbitMapper {

    /**
     * Maps recursively, so a reply or forward is converted by the same rules at every depth. Each
     * level's chatId must be non-null or the !! throws NullPointerException. Creation and edit
     * times are always sent as null.
     */
    fun mapFullMessage(message: MessageUI) : Message {
        return Message(
            chatId = message.chatId!!,
            id = message.id,
            localId = message.localId,
            senderId = message.author.id,
            content = message.content,
            delete = message.delete,
            status = message.status,
            type = message.type,
            reply_to = message.replyMessage?.let { mapFullMessage(it) },
            forward_from = message.forwardMessage?.let { mapFullMessage(it) },
            createTime = null,
            editedAt = null
        )
    }

    /**
     * Keeps only identity, author and status, for status-only updates. Content, type and nesting
     * are null, and delete is forced to false. chatId must still be non-null.
     */
    fun mapStatusMessage(message: MessageUI) : Message {
        return Message(
            chatId = message.chatId!!,
            id = message.id,
            localId = message.localId,
            senderId = message.author.id,
            content = null,
            delete = false,
            status = message.status,
            type = null,
            reply_to = null,
            forward_from = null,
            createTime = null,
            editedAt = null
        )
    }

    /**
     * The author id comes from authorId, or else from the embedded author, and the call throws if
     * both are null. A reply is copied with the parent's chatId before its recursive mapping,
     * while a forward keeps its own chatId.
     */
    fun mapReceiveMessageModel(message: ReceiveMessage) : DbTransactions.ReceiveMessageModel {
        return DbTransactions.ReceiveMessageModel(
            id = message.id,
            localId = message.localId,
            authorId = message.authorId ?: message.author!!.id,
            content = message.content,
            chatId = message.chatId,
            delete = message.delete,
            createTime = message.createTime,
            editTime = message.editTime,
            status = message.status,
            messageType = message.type,
            author = message.author,
            version = message.version,
            reply = message.reply?.copy(chatId = message.chatId)?.let { mapReceiveMessageModel(it) },
            forward = message.forward?.let { mapReceiveMessageModel(it) }
        )
    }

    /**
     * Joins the side lists onto each chat by id. Absent keys give null fields rather than errors,
     * and pcpProfile is always null.
     */
    fun mapChatListModels(chatList: ChatListModel): List<ChatModel> {
        return mutableListOf<ChatModel>().apply {
            val users = HashMap<String, User>(chatList.profiles.size)
            val status = HashMap<String, ChatStatus>(chatList.chatStatuses.size)
            val participants = HashMap<String, Participant>(chatList.pcpList.size)
            val carStatus = HashMap<String, CarStatus>(chatList.carStatusList.size)
            val messages = HashMap<String, ReceiveMessage>(chatList.messages.size)
            chatList.profiles.forEach {
                users[it.id] = it
            }
            chatList.chatStatuses.forEach {
                status[it.chatId] = it
            }
            chatList.pcpList.forEach {
                // A null chatId throws here. When several participants share a chatId, the last
                // one in the list wins, so each chat gets at most one.
                participants[it.chatId!!] = it
            }
            chatList.messages.forEach {
                // The last message listed for a chat overwrites earlier ones. For messages A then
                // B in the same chat, B becomes lastMessage.
                messages[it.chatId] = it
            }
            chatList.carStatusList.forEach{
                carStatus[it.chatId!!] = it
            }
            // The participant, the last message and that message's reply and forward each get
            // their user from the profile map by their own id field. The driver is looked up only
            // when driverId is set.
            chatList.chats.forEach {chat ->
                add(ChatModel(
                    chat = chat,
                    chatStatus = status[chat.id],
                    part = participants[chat.id]?.copy(
                        user = users[participants[chat.id]?.profileId]
                    ),
                    carCarStatus = carStatus[chat.id],
                    lastMessage = messages[chat.id]?.copy(
                        author = users[messages[chat.id]?.authorId],
                        reply = messages[chat.id]?.reply?.copy(
                            author = users[messages[chat.id]!!.reply!!.authorId]
                        ),
                        forward = messages[chat.id]?.forward?.copy(
                            author = users[messages[chat.id]!!.forward!!.authorId]
                        )
                    ),
                    pcpProfile = null,
                    driver = chat.driverId?.let { users[it] }
                ))
            }
        }
    }

    /**
     * Attaches only participants. Status, car status and last message stay null, and no user
     * profiles are resolved.
     */
    fun mapChatUserListModels(userChatListModel: UserChatListModel): List<ChatModel> {
        return mutableListOf<ChatModel>().apply {
            val participants = HashMap<String, Participant>(userChatListModel.pcpList.size)
            userChatListModel.pcpList.forEach {
                participants[it.chatId!!] = it
            }
            userChatListModel.chats.forEach {chat ->
                add(ChatModel(
                    chat = chat,
                    chatStatus = null,
                    part = participants[chat.id],
                    carCarStatus = null,
                    lastMessage = null
                ))
            }
        }
    }

    fun mapParticipantListModel(participantListModel: ParticipantListModel): List<Participant> {
        return mutableListOf<Participant>().apply {
            val users = HashMap<String, User>(participantListModel.profiles.size)
            participantListModel.profiles.forEach {
                users[it.id] = it
            }
            participantListModel.pcpList.forEach {
                // Keeps list order. A participant whose profileId is not among the profiles gets a
                // null user.
                add(it.copy(user = users[it.profileId]))
            }
        }
    }

    fun mapMessageListModels(messageList: MessageListModel): List<ReceiveMessage> {
        return mutableListOf<ReceiveMessage>().apply {
            val users = HashMap<String, User>(messageList.profiles.size)
            messageList.profiles.forEach {
                users[it.id] = it
            }
            // Authors are resolved one level deep: for the message, its reply and its forward, but
            // not for a reply's own reply or forward.
            messageList.messages.forEach { message ->
                add(message.copy(
                    author = users[message.authorId],
                    reply = message.reply?.copy(
                        author = users[message.reply!!.authorId]
                    ),
                    forward = message.forward?.copy(
                        author = users[message.forward!!.authorId]
                    )
                ))
            }
        }
    }
}
