/*
 * Gson model of a user's activity in a chat, where event carries one of the companion's codes.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

data class ChatUserEvent (
    @SerializedName("event")
    val event: Int,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("user_name")
    val name: String
) {
    @Transient
    var createTime: Long? = null

    companion object {
        const val EVENT_TYPING = 1
        const val EVENT_VOICE_RECORD = 2
        const val EVENT_SEND_FILE = 3
    }
}
