package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Parsing serverTime depends on the Date format set on the Gson instance.
 */
data class ServerTime (
    @SerializedName("server_time") val serverTime: Date
)
