package com.tomtom.online.sdk.routing.batch

import com.tomtom.online.sdk.common.functional.Try

/**
 * Returns the batch outcome wrapped in a Try instead of through a callback.
 */
interface BatchRoutingService {
    /**
     * Plans a batch of routes and reachable ranges.
     *
     * @param batchRoutesSpecification, object with batch spec
     * @return query response as class BatchRoutesPlan
     */
    fun planRoute(batchRoutesSpecification: BatchRoutesSpecification): Try<BatchRoutesPlan>
}
