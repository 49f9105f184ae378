package com.tomtom.online.sdk.routing.route.description

/**
 * Set of possible type to be avoided by the routing engine.
 */
enum class AvoidType {
    /**
     * Value not set - used internally.
     */
    NONE,
    /**
     * Value specifies that routes should not use toll roads
     */
    TOLL_ROADS,
    /**
     * Value specifies that routes should not use motorways
     */
    MOTORWAYS,
    /**
     * Value specifies that routes should not use ferry
     */
    FERRIES,
    /**
     * Value specifies that routes should not use unpaved roads.
     */
    UNPAVED_ROADS,
    /**
     * Value specifies that routes should not use car pools.
     */
    CAR_POOLS,
    /**
     * Value specifies that routes should not use already used roads.
     */
    ALREADY_USED_ROADS,
    /**
     * Value specifies that routes should not cross country borders.
     */
    BORDER_CROSSINGS
}
