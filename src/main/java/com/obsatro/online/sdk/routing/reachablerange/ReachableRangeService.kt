package com.obsatro.online.sdk.routing.reachablerange

import com.obsatro.online.sdk.common.functional.Try

interface ReachableRangeService {
    /**
     * The outcome, success or failure, comes back wrapped in a Try that the caller unwraps.
     */
    fun planRoute(reachableRangeSpecification: ReachableRangeSpecification): Try<ReachableRangeArea>
}
