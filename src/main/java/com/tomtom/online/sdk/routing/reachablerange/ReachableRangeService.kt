/*
 * Contract for computing a reachable area from a specification, with the outcome wrapped in Try.
 */
package com.tomtom.online.sdk.routing.reachablerange

import com.tomtom.online.sdk.common.functional.Try

interface ReachableRangeService {
    fun planRoute(reachableRangeSpecification: ReachableRangeSpecification): Try<ReachableRangeArea>
}
