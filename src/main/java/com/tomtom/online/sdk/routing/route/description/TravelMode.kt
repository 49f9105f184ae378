package com.tomtom.online.sdk.routing.route.description

/**
 * Travel mode used during calculation Route procedure.
 */
enum class TravelMode {
    /**
     * Default value to determine that not set/incorrect travel mode was given.
     */
    UNKNOWN,
    /**
     * Passenger car travel mode.
     */
    CAR,
    /**
     * Truck travel mode.
     */
    TRUCK,
    /**
     * Taxi travel mode.
     */
    TAXI,
    /**
     * Bus travel mode.
     */
    BUS,
    /**
     * Small van travel mode.
     */
    VAN,
    /**
     * Motorcycle travel mode.
     */
    MOTORCYCLE,
    /**
     * Bicycle travel mode.
     */
    BICYCLE,
    /**
     * Pedestrian travel mode.
     */
    PEDESTRIAN,
    /**
     * Other travel mode.
     */
    OTHER
}
