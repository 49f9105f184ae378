/*
 * Adapts a NativeService to RouteService: the RouteSpecification is converted with toNativeModel,
 * sent through tryQuery, and the returned RouteResponse is mapped to a RoutePlan inside the
 * resulting Try.
 */
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.common.functional.Try
import com.tomtom.online.sdk.common.service.NativeService
import com.tomtom.online.sdk.routing.data.RouteQuery
import com.tomtom.online.sdk.routing.data.RouteResponse

class NativeRouteService(private val nativeRouteService: NativeService<RouteResponse, RouteQuery>) : RouteService {

    override fun planRoute(routeSpecification: RouteSpecification): Try<RoutePlan> {
        return nativeRouteService.tryQuery(routeSpecification.toNativeModel())
            .map { it.toApiModel() }
    }
}
