package com.obsatro.online.sdk.routing.reachablerange

import com.obsatro.online.sdk.routing.RoutingException

/**
 * Receives either the computed area through onSuccess or the failure as a RoutingException.
 */
interface ReachableAreaCallback {
    fun onSuccess(reachableArea: ReachableRangeArea)
    fun onError(error: RoutingException)
}
