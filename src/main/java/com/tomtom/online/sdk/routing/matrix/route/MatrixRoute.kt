/*
 * Serializable value for one origin-destination pair: its route summary plus an optional text
 * description, with data-class equality over all four fields.
 */
package com.tomtom.online.sdk.routing.matrix.route

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.routing.route.description.Summary

import java.io.Serializable

data class MatrixRoute (
        val origin: LatLng,
        val destination: LatLng,
        val summary: Summary,
        val description: String?) : Serializable
