package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.routing.RoutingException

/**
 * Callback receiving the result of an EV route calculation
 */
interface EvRouteCallback {
    /**
     * Receives the finished plan, whose routes list may be empty.
     */
    fun onSuccess(routePlan: EvRoutePlan)
    fun onError(error: RoutingException)
}
