package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Gson fills fields by reflection, so non-null types like socket can still hold null when the
 * server leaves out a key.
 */
data class Settings(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: String,
    @SerializedName("word_cache") val wordCacheUrl: String,
    @SerializedName("server_time") val serverTime: Date,
    @SerializedName("package_url") val packageUrl: String,
    @SerializedName("upload_url") val uploadUrl: String,
    @SerializedName("fcm_token") val fcmToken: String?,
    @SerializedName("static_url") val staticUrl: String?,
    @SerializedName("socket") val socket: Socket
)
