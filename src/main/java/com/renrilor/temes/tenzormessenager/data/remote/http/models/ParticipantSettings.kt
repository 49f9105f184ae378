/*
 * Gson model of per-chat participant settings; each field is nullable, so absent keys stay null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ParticipantSettings(
        @SerializedName("id") val chatId: String?,
        @SerializedName("mute") val mute: Boolean?,
        @SerializedName("pin") val pin: Boolean?
)
