/*
 * Holds a route's start, end and ordered waypoints as TomTom LatLng values.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.tomtom.online.sdk.common.location.LatLng

import java.util.ArrayList

data class RouteItem(
    val start: LatLng,
    val waypoints: ArrayList<LatLng>,
    val end: LatLng
)
