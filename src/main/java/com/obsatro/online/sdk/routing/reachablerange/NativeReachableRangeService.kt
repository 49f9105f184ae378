package com.obsatro.online.sdk.routing.reachablerange

import com.obsatro.online.sdk.common.functional.Try
import com.obsatro.online.sdk.common.service.NativeService
import com.obsatro.online.sdk.data.reachablerange.ReachableRangeQuery
import com.obsatro.online.sdk.data.reachablerange.ReachableRangeResponse

internal class NativeReachableRangeService(private val nativeReachableRangeService: NativeService<ReachableRangeResponse, ReachableRangeQuery>): ReachableRangeService {

    override fun planRoute(reachableRangeSpecification: ReachableRangeSpecification): Try<ReachableRangeArea> {
        // Converting to the native query happens first, so conversion must succeed before any
        // query runs.
        val reachableRangeQuery = reachableRangeSpecification.toNativeModel()
        // map converts only a successful response, and a failed query's Try passes through
        // untouched.
        return nativeReachableRangeService.tryQuery(reachableRangeQuery).map { it.toApiModel() }
    }
}
