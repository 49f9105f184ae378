/*
 * Carries a chat-list response as six parallel JSON arrays decoded by Gson, covering chats,
 * messages, profiles, statuses and participants.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.google.gson.annotations.SerializedName

/**
 * The own_pcp_list key decodes into chatStatuses, not a participant list.
 */
data class ChatListModel(
        @SerializedName("chat_list") val chats: List<Chat>,
        @SerializedName("message_list") val messages: List<ReceiveMessage>,
        @SerializedName("profile_list") val profiles: List<User>,
        @SerializedName("status_list") val carStatusList: List<CarStatus>,
        @SerializedName("pcp_list") val pcpList: List<Participant>,
        @SerializedName("own_pcp_list") val chatStatuses: List<ChatStatus>
)
