package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the wire keys, for example sdkVersion is sent as system_version.
 * osType defaults to android when the object is built in Kotlin.
 */
data class Sms (
    @SerializedName("installation_id") val installationId: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("sms") val sms: String,
    @SerializedName("system_version") val sdkVersion: String,
    @SerializedName("phone_model") val phoneModel: String?,
    @SerializedName("app_version") val backendVersion: String,
    @SerializedName("client_version") val clientVersion: String,
    @SerializedName("app_id") val appId: String,
    @SerializedName("os_type") val osType: String = "android"
)
