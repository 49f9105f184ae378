/*
 * Names one chat and a list of its local message ids; deleteForAll fills the JSON key
 * delete_for_everyone.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class DeleteMessages(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("delete_for_everyone") val deleteForAll: Boolean,
    @SerializedName("chat_local_ids") val localIds: List<Long>
)
