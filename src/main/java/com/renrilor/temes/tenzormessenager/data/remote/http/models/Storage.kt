/*
 * Gson model of a storage entry; the JSON key "url" fills baseMediaUrl, and isMain may be null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Storage(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("url") val baseMediaUrl: String,
        @SerializedName("main") val isMain: Boolean? = false,
)
