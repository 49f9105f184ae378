package com.obsatro.online.sdk.routing.batch

import com.obsatro.online.sdk.routing.data.batch.BatchRoutingQuery
import com.obsatro.online.sdk.routing.data.batch.BatchRoutingResponse
import com.obsatro.online.sdk.routing.reachablerange.ReachableRangeConverter
import com.obsatro.online.sdk.routing.route.RouteConverter

internal object BatchRoutesMapper {
    /**
     * Converts each specification one-to-one and keeps list order; an empty list yields an empty
     * query list.
     */
    fun toNativeModel(batchRoutesSpecification: BatchRoutesSpecification): BatchRoutingQuery {
        val routes = batchRoutesSpecification.routeSpecifications.map { RouteConverter.toRouteQuery(it) }
        val reachableRanges =
            batchRoutesSpecification.reachableRangeSpecifications.map { ReachableRangeConverter.toNativeModel(it) }
        return BatchRoutingQuery(routes, reachableRanges)
    }

    /**
     * Each response entry maps to one result in the same order; empty response lists give empty
     * plan lists.
     */
    fun toApiModel(response: BatchRoutingResponse): BatchRoutesPlan {
        val routes = response.getRouteRoutingResponses().map { RouteConverter.toRoutePlan(it) }
        val reachableRanges = response.getReachableRangeResponses().map { ReachableRangeConverter.toApiModel(it) }
        return BatchRoutesPlan(routes, reachableRanges)
    }
}
