package com.tomtom.online.sdk.routing.route.description

/**
 * Hilliness describes topology of selected way.
 */
enum class Hilliness {
    /**
     * Default value indicates that route does not define hilliness.
     */
    UNDEFINED,
    /**
     * Low hilliness indicates that calculated route is rather flat.
     */
    LOW,
    /**
     * Normal hilliness indicates that calculated route is hilly with normal amount of change between highs and lows.
     */
    NORMAL,
    /**
     * High hilliness indicates that calculated route is wilder and with huge number of changes between highs and lows.
     */
    HIGH
}
