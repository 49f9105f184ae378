/*
 * Request body whose consultationId fills the JSON key consultation_type_id; driverId defaults to
 * null when omitted.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class CreateConsultation(
    @SerializedName("consultation_type_id") val consultationId: String,
    @SerializedName("driver_id") val driverId: String? = null
)
