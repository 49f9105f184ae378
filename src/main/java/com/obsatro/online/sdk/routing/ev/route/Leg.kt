package com.obsatro.online.sdk.routing.ev.route

import com.obsatro.online.sdk.common.location.LatLng
import java.io.Serializable

/**
 * legSummary may be null, but points is never null, though possibly empty.
 */
data class Leg(
    val legSummary: LegSummary?,
    val points: List<LatLng>
) : Serializable
