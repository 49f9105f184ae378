/*
 * Gson fills it with a chat's active, mute and pin flags and its last read, minimum and maximum
 * message indexes; Gson ignores Kotlin null checks, so an absent chat_id can still leave chatId
 * null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ChatStatus(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("is_active")
    val active: Boolean,
    @SerializedName("last_read_message_index")
    val lastReadMessage: Long,
    @SerializedName("max_message_index")
    val maxMessage: Long,
    @SerializedName("min_message_index")
    val minMessage: Long,
    @SerializedName("mute")
    val mute: Boolean,
    @SerializedName("pin")
    val pin: Boolean
)
