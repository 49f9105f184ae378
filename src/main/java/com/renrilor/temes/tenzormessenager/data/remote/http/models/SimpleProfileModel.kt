package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/**
 * Holds only the id; Gson ignores the other profile keys when parsing.
 */
data class SimpleProfileModel (
    @SerializedName("id") val id: String
)
