package com.obsatro.online.sdk.routing.route

import com.obsatro.online.sdk.common.functional.Try

interface RouteService {

    /**
     * The plan comes back wrapped in Try, which callers must unwrap.
     */
    fun planRoute(routeSpecification: RouteSpecification): Try<RoutePlan>

}
