package com.tomtom.online.sdk.routing.route.calculation

/**
 * Type of alternative routes to be calculated.
 */
enum class AlternativeType {
    /**
     * Value not set - used internally.
     */
    UNDEFINED,
    /**
     * Calculate any alternative routes.
     */
    ANY_ROUTE,
    /**
     * Calculate only better alternative routes.
     */
    BETTER_ROUTE
}
