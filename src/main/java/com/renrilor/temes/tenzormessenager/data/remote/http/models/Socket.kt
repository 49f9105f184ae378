/*
 * Gson model of one socket endpoint read from JSON, each property bound to its key through
 * SerializedName.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Socket(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("url") val url: String,
        @SerializedName("port") val port: Int,
        @SerializedName("virtual_host") val virtualHost: String,
        @SerializedName("main") val isMain: Boolean? = false,
)
