/*
 * Carries one chat message payload, which Gson fills from snake_case JSON keys: the chat's
 * identity and type, the message's type, status and content, plus an optional avatar and author.
 */
package com.renrilor.temes.tenzormessenager.servicesmessages.models

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.google.gson.annotations.SerializedName

/**
 * The JSON key chat_local_id fills messageLocalId, and chatAvatar, authorId and authorName may be
 * null.
 */
data class MessageFCM(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("chat_name")
    val chatName: String,
    @SerializedName("chat_type")
    val chatType: ChatType,
    @SerializedName("chat_avatar")
    val chatAvatar: String?,
    @SerializedName("chat_local_id")
    val messageLocalId: Long,
    @SerializedName("message_type")
    val messageType: MessageType,
    @SerializedName("message_status")
    val messageStatus: Int,
    @SerializedName("message_content")
    val messageContent: String,
    @SerializedName("author_id")
    val authorId: String?,
    @SerializedName("author_name")
    val authorName: String?
)
