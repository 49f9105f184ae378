/*
 * Gson model joining one Chat with the User read from driver_profile.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Consultation(
    @SerializedName("chat")
    val chat: Chat,
    @SerializedName("driver_profile")
    val driver: User
)
