/*
 * Names a chat by "chat_id" together with a list of its chat-local message ids.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class MessageStatus(
    @SerializedName("chat_id")
    val id: String,
    @SerializedName("chat_local_ids")
    val ids: List<Long>)
