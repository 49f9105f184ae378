/*
 * Gson model holding the list of strings read from a JSON "notifications" field.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ChatNotifications(
    @SerializedName("notifications")
    val notifications: List<String>
)
