/*
 * Holds a chat id and a content map whose JSON string keys Gson parses as Long keys.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

data class UpdatedMessagesPack(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("content") val content: HashMap<Long, Int>
)
{

}
