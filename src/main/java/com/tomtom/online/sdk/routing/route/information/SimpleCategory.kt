package com.tomtom.online.sdk.routing.route.information

/**
 * Any source category string outside these names maps to OTHER.
 */
enum class SimpleCategory {
    /**
     * Traffic jam.
     */
    JAM,

    /**
     * Road work.
     */
    ROAD_WORK,

    /**
     * Road closure.
     */
    ROAD_CLOSURE,

    /**
     * Other type of traffic incident.
     */
    OTHER
}
