package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.common.functional.Try

/**
 * Interface representing public API to plan EV routes
 */
interface EvRoutingService {
    /**
     * Returns the plan wrapped in Try, so callers must unwrap it before reading routes.
     */
    fun planRoute(routeSpecification: EvRouteSpecification): Try<EvRoutePlan>
}
