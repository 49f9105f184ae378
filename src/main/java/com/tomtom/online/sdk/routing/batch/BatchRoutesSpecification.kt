package com.tomtom.online.sdk.routing.batch

import com.tomtom.online.sdk.routing.reachablerange.ReachableRangeSpecification
import com.tomtom.online.sdk.routing.route.RouteSpecification

/**
 * Batch routing service input data object.
 * Contains a batch of specifications of routes calculation and reachable range calculation.
 */
data class BatchRoutesSpecification(
    internal val routeSpecifications: List<RouteSpecification>,
    internal val reachableRangeSpecifications: List<ReachableRangeSpecification>) {

    /**
     * Builder of [BatchRoutesSpecification].
     */
    class Builder {

        /**
         * Both lists default to empty, so build() succeeds even if no setter is called and then
         * yields an empty batch.
         */
        private var routeSpecifications: List<RouteSpecification> = listOf()
        /**
         * Setters store a toList() copy, so later changes to the caller's list do not reach the
         * built specification.
         */
        private var reachableRangeSpecifications: List<ReachableRangeSpecification> = listOf()

        /**
         * Sets the list of route specifications.
         *
         * @param routeSpecifications list of route specifications
         */
        fun routeSpecifications(routeSpecifications: List<RouteSpecification>): Builder =
            apply { this.routeSpecifications = routeSpecifications.toList() }

        /**
         * Sets the list of reachable range specifications.
         *
         * @param reachableRangeSpecifications list of reachable range specifications
         */
        fun reachableRangeSpecifications(reachableRangeSpecifications: List<ReachableRangeSpecification>): Builder =
            apply { this.reachableRangeSpecifications = reachableRangeSpecifications.toList() }

        /**
         * Builds the batch routes specification based on set parameters.
         *
         * @return [BatchRoutesSpecification] based on set parameters
         */
        fun build(): BatchRoutesSpecification =
            BatchRoutesSpecification(
                routeSpecifications,
                reachableRangeSpecifications)

    }

}
