/*
 * Gson model of a phone number with its hash and appID; only imei may be null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class PhoneNumber(
        @SerializedName("phone") val phoneNumber: String,
        @SerializedName("imei") val imei: String?,
        @SerializedName("hash") val hash: String,
        @SerializedName("appID") val appId: String
)
