/*
 * Converts between the public batch types and the native query and response types, mapping each
 * route and reachable range entry with the per-item toNativeModel and toApiModel extensions. Each
 * list is mapped in order, so position i in the output matches position i in the input.
 */
package com.tomtom.online.sdk.routing.batch

import com.tomtom.online.sdk.routing.data.batch.BatchRoutingQuery
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingResponse
import com.tomtom.online.sdk.routing.reachablerange.toApiModel
import com.tomtom.online.sdk.routing.reachablerange.toNativeModel
import com.tomtom.online.sdk.routing.route.toApiModel
import com.tomtom.online.sdk.routing.route.toNativeModel

internal object BatchRoutesMapper {
    fun toNativeModel(batchRoutesSpecification: BatchRoutesSpecification): BatchRoutingQuery {
        // An empty list of route specifications gives an empty route list in the query; the same
        // holds for reachable ranges.
        val routes = batchRoutesSpecification.routeSpecifications.map { it.toNativeModel() }
        val reachableRanges =
            batchRoutesSpecification.reachableRangeSpecifications.map { it.toNativeModel() }
        return BatchRoutingQuery(routes, reachableRanges)
    }

    fun toApiModel(response: BatchRoutingResponse): BatchRoutesPlan {
        // Routes and reachable ranges are read from separate response lists, so the plan keeps
        // them apart just as the specification does.
        val routes = response.getRouteRoutingResponses().map { it.toApiModel() }
        val reachableRanges = response.getReachableRangeResponses().map { it.toApiModel() }
        return BatchRoutesPlan(routes, reachableRanges)
    }
}
