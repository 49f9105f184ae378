/*
 * Holds a batch result: route plans and reachable range areas, kept as separate serializable
 * lists.
 */
package com.tomtom.online.sdk.routing.batch

import com.tomtom.online.sdk.routing.reachablerange.ReachableRangeArea
import com.tomtom.online.sdk.routing.route.RoutePlan

import java.io.Serializable

data class BatchRoutesPlan(
    val routes: List<RoutePlan>,
    val reachableRangeAreas: List<ReachableRangeArea>) : Serializable
