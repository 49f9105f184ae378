/*
 * Serializable origin-destination pair; data-class equality and hash code use only these two
 * fields.
 */
package com.tomtom.online.sdk.routing.matrix.route

import com.tomtom.online.sdk.common.location.LatLng

import java.io.Serializable

data class MatrixRouteKey (
        val origin: LatLng,
        val destination: LatLng) : Serializable
