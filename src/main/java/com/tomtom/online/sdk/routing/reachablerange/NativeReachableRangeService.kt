/*
 * Adapts a generic native query service to ReachableRangeService. planRoute converts the
 * specification to a native query with toNativeModel and runs it through tryQuery. A successful
 * response inside the returned Try is then mapped to a ReachableRangeArea with toApiModel.
 */
package com.tomtom.online.sdk.routing.reachablerange

import com.tomtom.online.sdk.common.functional.Try
import com.tomtom.online.sdk.common.service.NativeService
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse

internal class NativeReachableRangeService(private val nativeReachableRangeService: NativeService<ReachableRangeResponse, ReachableRangeQuery>): ReachableRangeService {

    override fun planRoute(reachableRangeSpecification: ReachableRangeSpecification): Try<ReachableRangeArea> {
        val reachableRangeQuery = reachableRangeSpecification.toNativeModel()
        return nativeReachableRangeService.tryQuery(reachableRangeQuery).map { it.toApiModel() }
    }
}
