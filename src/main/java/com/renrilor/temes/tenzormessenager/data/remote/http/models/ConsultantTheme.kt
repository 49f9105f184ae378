/*
 * Gson model pairing a consultant theme id with its name from JSON.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ConsultantTheme(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
