/*
 * Gson model of a chat message. reply_to and forward_from each nest a whole Message, so one
 * payload can carry a chain of messages. message_type is decoded through the serialized names on
 * MessageType.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Message(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("random_id")
    val id: String,
    @SerializedName("chat_local_id")
    val localId: Long,
    @SerializedName("sender_id")
    val senderId: String,
    @SerializedName("content")
    val content: String?,
    @SerializedName("deleted")
    val delete: Boolean,
    @SerializedName("message_status")
    val status: Int = STATUS_CREATE,
    @SerializedName("message_type")
    val type: MessageType?,
    @SerializedName("reply_to")
    val reply_to: Message?,
    @SerializedName("forward_from")
    val forward_from: Message?,
    @SerializedName("created_at")
    val createTime: Date?,
    @SerializedName("edited_at")
    val editedAt: Date?,
    @SerializedName("version")
    val version: Int? = 0
) {
    /**
     * Status codes rise from 0 to 3: created, sent, received, then read. A Message built in code
     * without a status starts at STATUS_CREATE.
     */
    companion object {
        const val STATUS_CREATE = 0
        const val STATUS_SEND = 1
        const val STATUS_GET = 2
        const val STATUS_READ = 3
    }
}
