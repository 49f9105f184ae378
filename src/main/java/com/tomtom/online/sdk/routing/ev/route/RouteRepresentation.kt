package com.tomtom.online.sdk.routing.ev.route

/**
 * Java serialization stores enum constants by name, so renaming one breaks stored objects.
 */
enum class RouteRepresentation {
    NONE, POLYLINE, SUMMARY_ONLY;
}
