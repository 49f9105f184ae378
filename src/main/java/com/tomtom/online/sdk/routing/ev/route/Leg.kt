/*
 * One route leg: its list of points plus a nullable leg summary.
 */
package com.tomtom.online.sdk.routing.ev.route

import com.tomtom.online.sdk.common.location.LatLng
import java.io.Serializable

data class Leg(
    val legSummary: LegSummary?,
    val points: List<LatLng>
) : Serializable
