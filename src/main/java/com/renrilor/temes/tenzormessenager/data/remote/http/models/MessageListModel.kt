/*
 * Pairs received messages, typed with the RabbitMQ ReceiveMessage model, with the user profiles
 * sent in the same response.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.google.gson.annotations.SerializedName

data class MessageListModel(
    @SerializedName("message_list")
    val messages: List<ReceiveMessage>,
    @SerializedName("profile_list")
    val profiles: List<User>)
