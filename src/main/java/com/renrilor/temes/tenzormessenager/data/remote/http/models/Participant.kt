/*
 * Links a chat to a profile, given as a User or as an id, with a mute flag; every field is
 * nullable.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Participant(
    @SerializedName("chat_id")
    val chatId: String? = null,
    @SerializedName("profile")
    val user: User?,
    @SerializedName("profile_id")
    val profileId: String?,
    @SerializedName("mute")
    val mute: Boolean?)
