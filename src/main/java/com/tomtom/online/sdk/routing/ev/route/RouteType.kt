package com.tomtom.online.sdk.routing.ev.route

/**
 * Constants serialize by name, so renaming OTHER or FASTEST breaks stored data.
 */
enum class RouteType {
    OTHER, FASTEST;
}
