/*
 * Holds a user profile parsed by Gson from JSON; avatar and thought may be null, while the other
 * three fields are declared non-null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

data class Sender(
    @SerializedName("id") val id: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("avatar") val avatarUrl: String?,
    @SerializedName("thought") val thought: String?
)
