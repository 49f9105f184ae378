/*
 * Lists chat-local message ids as Longs under the JSON key "chat_local_ids".
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class MessageIds(
    @SerializedName("chat_local_ids")
    val localIds: List<Long>)
