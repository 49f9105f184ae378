/*
 * Gson model of a picture reference using the short JSON keys shown.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Picture(
        @SerializedName("a") val active: Boolean,
        @SerializedName("u") val id: Int
)
