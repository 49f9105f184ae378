/*
 * Declares route planning from a RouteSpecification, with the outcome wrapped in a Try.
 */
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.common.functional.Try

interface RouteService {

    fun planRoute(routeSpecification: RouteSpecification): Try<RoutePlan>

}
