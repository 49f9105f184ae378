/*
 * Carries one chat plus optional related records: own participant status, participant, car status,
 * last message and two user profiles.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.google.gson.annotations.SerializedName

/**
 * The null defaults serve Kotlin callers, and Gson leaves an absent key null.
 */
data class ChatModel(
        @SerializedName("chat") val chat: Chat,
        @SerializedName("own_pcp") val chatStatus: ChatStatus?,
        @SerializedName("pcp") val part: Participant?,
        @SerializedName("status") val carCarStatus: CarStatus? = null,
        @SerializedName("last_message") val lastMessage: ReceiveMessage?,
        @SerializedName("pcp_profile") val pcpProfile: User? = null,
        @SerializedName("driver") val driver: User? = null
)
