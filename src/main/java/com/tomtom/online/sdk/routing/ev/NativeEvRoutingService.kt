/*
 * Plans an EV route by turning the specification into a native long-distance EV query, sending it
 * through the injected native service, and mapping the response to an EvRoutePlan.
 */
package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.common.functional.Try
import com.tomtom.online.sdk.common.service.NativeService
import com.tomtom.online.sdk.routing.data.longDistanceEV.LongDistanceEVRoutingQuery
import com.tomtom.online.sdk.routing.data.longDistanceEV.LongDistanceEVRoutingResponse

internal class NativeEvRoutingService(
        private val nativeReportService: NativeService<LongDistanceEVRoutingResponse,LongDistanceEVRoutingQuery>) : EvRoutingService {

    override fun planRoute(routeSpecification: EvRouteSpecification): Try<EvRoutePlan> {
        val query: LongDistanceEVRoutingQuery = routeSpecification.toNativeModel()

        val nativeResponse: Try<LongDistanceEVRoutingResponse> = nativeReportService.tryQuery(query)
        // The conversion runs through Try.map, so RoutePlanMapper only receives the response that
        // the query produced.
        return nativeResponse.map(RoutePlanMapper::toEvRoutePlan)
    }
}
