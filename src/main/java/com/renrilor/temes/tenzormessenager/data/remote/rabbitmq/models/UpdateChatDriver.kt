/*
 * Pairs a chat id with the User object that Gson reads from the JSON driver key.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.google.gson.annotations.SerializedName

data class UpdateChatDriver(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("driver") val driver: User
)
