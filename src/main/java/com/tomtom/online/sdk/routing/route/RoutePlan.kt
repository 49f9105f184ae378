/*
 * Carries a route-planning result: a nullable report, the routes and the optimized waypoints, with
 * creation limited to this module by the internal constructor.
 */
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.routing.route.diagnostic.Report
import com.tomtom.online.sdk.routing.route.information.FullRoute
import com.tomtom.online.sdk.routing.route.information.OptimizedWaypoint

import java.io.Serializable

data class RoutePlan internal constructor(
    val report: Report?,
    val routes: List<FullRoute>,
    val optimizedWaypoints: List<OptimizedWaypoint>
) : Serializable
