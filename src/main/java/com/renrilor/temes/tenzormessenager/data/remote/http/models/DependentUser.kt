/*
 * Holds a dependent user's phone, nickname, profile type and channel name, each read from the JSON
 * key named in its SerializedName.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class DependentUser(
    @SerializedName("phone")
    val phoneNumber: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("profile_type")
    val profile_type: String,
    @SerializedName("channel_name")
    val channelName: String
)
