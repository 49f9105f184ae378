package com.tomtom.online.sdk.routing.batch

import com.tomtom.online.sdk.routing.RoutingException

/**
 * Batch routing service callback.
 */
interface BatchRoutesCallback {
    /**
     * Called in case of success.
     *
     * @param routePlan, the route plan
     */
    fun onSuccess(routePlan: BatchRoutesPlan)

    /**
     * Called in case of failure.
     *
     * @param error, the error object
     */
    fun onError(error: RoutingException)
}
