/*
 * Holds one chat message as Gson reads it from JSON, with snake_case keys mapped to Kotlin
 * properties through SerializedName.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The reply and forward fields have this same type, so a quoted or forwarded message is parsed as
 * a full message that may itself nest another.
 */
data class ReceiveMessage(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("random_id") val id: String?,
    @SerializedName("chat_local_id") val localId: Long = -1L,
    @SerializedName("sender_id") val authorId: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("message_status") val status: Int = 0,
    @SerializedName("message_type") val type: MessageType?,
    @SerializedName("created_at") val createTime: Date?,
    @SerializedName("edited_at") val editTime: Date?,
    @SerializedName("deleted") val delete: Boolean,
    @SerializedName("profile") val author: User?,
    @SerializedName("version") val version: Int? = 0,
    @SerializedName("reply_to") val reply: ReceiveMessage?,
    @SerializedName("forward_from") val forward: ReceiveMessage?
)
