package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key is fixed by SerializedName, so renaming the property does not change the wire
 * format.
 */
data class ReInitSocket (
    @SerializedName("password") val password: String
)
