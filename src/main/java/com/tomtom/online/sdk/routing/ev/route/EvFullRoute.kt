/*
 * Bundles an EV route's legs, sections and nullable route summary, all Serializable.
 */
package com.tomtom.online.sdk.routing.ev.route

import java.io.Serializable

data class EvFullRoute(
    val legs: List<Leg>,
    val sections: List<Section>,
    val routeSummary: RouteSummary?
) : Serializable
