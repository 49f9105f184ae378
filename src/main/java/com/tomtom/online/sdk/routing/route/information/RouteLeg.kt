/*
 * One route leg: its summary plus ordered points, which default to an empty list.
 */
package com.tomtom.online.sdk.routing.route.information

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.routing.route.description.Summary
import java.io.Serializable

data class RouteLeg(val summary: Summary, val points: List<LatLng> = ArrayList()) :
    Serializable
