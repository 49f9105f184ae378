/*
 * Pairs the chat_list and pcp_list arrays of one response as Chat and Participant lists.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class UserChatListModel(
    @SerializedName("chat_list")
    val chats: List<Chat>,
    @SerializedName("pcp_list")
    val pcpList: List<Participant>
)
