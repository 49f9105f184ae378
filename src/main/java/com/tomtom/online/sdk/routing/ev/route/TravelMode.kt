package com.tomtom.online.sdk.routing.ev.route

/**
 * Enum constants serialize by name, so renaming one breaks previously stored routes.
 */
enum class TravelMode {
    OTHER, CAR;
}
