/*
 * Gson request body for creating a chat; avatar is the only nullable property, while name and both
 * flags always hold values.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class CreateChat(
    @SerializedName("chat_type") val chatType: ChatType,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("name") val name: String,
    @SerializedName("is_story") val isStory: Boolean,
    @SerializedName("is_invite") val isInvite: Boolean
)
