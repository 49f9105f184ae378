package com.tomtom.online.sdk.routing.route.calculation

/**
 * Describes which data should be included in the travel time field.
 */
enum class TrafficInformation {
    /**
     * Traffic is not taken into account in travel time.
     */
    NONE,

    /**
     * All traffic information is taken into account in travel time.
     */
    ALL
}
