package com.tomtom.online.sdk.routing.route.description

/**
 * Windingness describes topology of selected way.
 */
enum class Windingness {
    /**
     * Default value to determine there weren't set value.
     */
    UNDEFINED,
    /**
     * Low windingness indicates that calculated route is rather straight.
     */
    LOW,
    /**
     * Normal windingness indicates that calculated route is with normal turns and curves in the road.
     */
    NORMAL,
    /**
     * High windingness indicates that calculated route is wilder and with great amount of crossroads and turns.
     */
    HIGH
}
