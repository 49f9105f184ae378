package com.tomtom.online.sdk.routing.route.calculation

/**
 * Section type.
 */
enum class SectionType {
    /**
     * Default value to determine there wasn't set value or wrong parameter were given.
     */
    UNDEFINED,
    /**
     * Car train Section.
     */
    CAR_TRAIN,
    /**
     * Country crossing Section.
     */
    COUNTRY,
    /**
     * Ferry Section
     */
    FERRY,
    /**
     * Section with Motorways.
     */
    MOTORWAY,
    /**
     * Section with pedestrian parts.
     */
    PEDESTRIAN,
    /**
     * Section with road charging
     */
    TOLL_ROAD,
    /**
     * Section with road charged by vignette.
     */
    TOLL_VIGNETTE,
    /**
     * Section with road affected by traffic.
     */
    TRAFFIC,
    /**
     * Travel mode section.
     */
    TRAVEL_MODE,
    /**
     * Section with road through tunnel.
     */
    TUNNEL
}
