package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both values are Doubles, so Java serialization keeps full precision.
 */
data class Route (
    @SerializedName("lat") val latitude: Double,
    @SerializedName("lon") val longitude: Double
): Serializable
