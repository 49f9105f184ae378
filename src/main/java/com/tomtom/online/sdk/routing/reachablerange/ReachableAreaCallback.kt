/*
 * Receives the outcome of a reachable-range request: either the computed area or a
 * RoutingException.
 */
package com.tomtom.online.sdk.routing.reachablerange

import com.tomtom.online.sdk.routing.RoutingException

interface ReachableAreaCallback {
    fun onSuccess(reachableArea: ReachableRangeArea)
    fun onError(error: RoutingException)
}
