package com.tomtom.online.sdk.routing.route.calculation

/**
 * Represents possible geometrical representation of route calculated as a result of Calculate Route query.
 */
enum class RouteRepresentation {
    /**
     * Returned route doesn't provide geometrical representation.
     */
    NONE,
    /**
     * Returned route is represented with Polyline (set of points).
     */
    POLYLINE,
}
