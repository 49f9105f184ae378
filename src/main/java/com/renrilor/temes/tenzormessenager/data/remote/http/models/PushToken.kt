package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/**
 * Under default Gson settings, a null id is left out of the JSON.
 */
data class PushToken(
    @SerializedName("is_active")
    val active: Boolean,
    @SerializedName("registration_id")
    val id: String?
)
