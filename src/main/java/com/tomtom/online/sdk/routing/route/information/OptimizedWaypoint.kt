package com.tomtom.online.sdk.routing.route.information

import java.io.Serializable

/**
 * An object that represent OptimizedWaypoint object
 *
 * @property providedIndex index of the waypoint as it was provided
 * @property optimizedIndex index of the waypoint in the optimized order
 */
data class OptimizedWaypoint(
    val providedIndex: Int,
    val optimizedIndex: Int
) : Serializable
