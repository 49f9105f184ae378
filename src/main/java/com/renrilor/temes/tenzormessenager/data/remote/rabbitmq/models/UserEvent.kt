/*
 * Holds one user event that Gson parses from the JSON keys user_id, last_seen, event, lon and lat.
 * Coordinates default to null, and the companion constants give the event codes 1, 2 and 3.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserEvent(
    @SerializedName("user_id") val id: String,
    @SerializedName("last_seen") val date: Date?,
    @SerializedName("event") val event: Int,
    @SerializedName("lon") val lon: Double?=null,
    @SerializedName("lat") val lat: Double?=null
) {
    companion object {
        val EVENT_ONLINE = 1
        val EVENT_CHANGE_AVATAR = 2
        val EVENT_CHANGE_NAME = 3
    }
}
