/*
 * Gson model pairing an id with a Long version, as Theme does.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ThemeVersions(
        @SerializedName("id") val id: String,
        @SerializedName("version") val version: Long,
)
