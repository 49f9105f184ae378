/*
 * Plans a batch by mapping the specification to a native query, running it through the wrapped
 * native service, and mapping the response in the returned Try to a BatchRoutesPlan.
 */
package com.tomtom.online.sdk.routing.batch

import com.tomtom.online.sdk.common.functional.Function1
import com.tomtom.online.sdk.common.functional.Try
import com.tomtom.online.sdk.common.service.NativeService
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingQuery
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingResponse

internal class NativeBatchRoutingService(nativeBatchRoutingService: NativeService<BatchRoutingResponse, BatchRoutingQuery>) :
    BatchRoutingService {

    private val nativeService = nativeBatchRoutingService

    override fun planRoute(
        batchRoutesSpecification: BatchRoutesSpecification
    ): Try<BatchRoutesPlan> {
        val query = BatchRoutesMapper.toNativeModel(batchRoutesSpecification)
        // tryQuery gives a Try, and map applies ToApiModelFunction to it, so the caller gets a Try
        // of the plan instead of the native response.
        val result = nativeService.tryQuery(query)
            .map(ToApiModelFunction)
        return result
    }

    /**
     * A stateless object implementing Function1, so a single instance can be passed to Try.map; it
     * delegates to BatchRoutesMapper.toApiModel.
     */
    private object ToApiModelFunction : Function1<BatchRoutingResponse, BatchRoutesPlan> {
        override fun apply(o: BatchRoutingResponse): BatchRoutesPlan = o.toBatchRoutesPlan()

        private fun BatchRoutingResponse.toBatchRoutesPlan(): BatchRoutesPlan =
            BatchRoutesMapper.toApiModel(this)

    }
}
