/*
 * Like Consultation, but carries the chat_list array of chats alongside one driver_profile User.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Consultations(
    @SerializedName("chat_list")
    val chats: List<Chat>,
    @SerializedName("driver_profile")
    val driver: User
)
