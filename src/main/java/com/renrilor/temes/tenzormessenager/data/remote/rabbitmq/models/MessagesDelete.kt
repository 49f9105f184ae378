/*
 * Gson model listing chat-local message ids that all belong to one chat.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

class MessagesDelete(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("chat_local_ids")
    val localIds: List<Long>
) {

}
