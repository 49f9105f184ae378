package com.tomtom.online.sdk.routing.route.description

/**
 * Type of route to be calculated.
 */
enum class RouteType {
    /**
     * Default value.
     */
    UNDEFINED,
    /**
     * Fastest value mean that routing engine should calculate route with least time from departure point to arrival point.
     */
    FASTEST,
    /**
     * Shortest value indicates that route is calculated as the shortest path between given start and end point.
     */
    SHORTEST,
    /**
     * Eco type should calculate route with minimal value of fuel consumption.
     */
    ECO,
    /**
     * Thrilling type of route indicates that engine should create hilly route with some winding roads.
     */
    THRILLING
}
