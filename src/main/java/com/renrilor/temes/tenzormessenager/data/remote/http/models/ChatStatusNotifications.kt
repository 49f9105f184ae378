/*
 * Gson model wrapping the ChatStatus object read from the JSON "own_pcp" key.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ChatStatusNotifications(
    @SerializedName("own_pcp")
    val ownPcp: ChatStatus
)
