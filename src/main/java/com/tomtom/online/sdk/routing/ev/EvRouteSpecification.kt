/*
 * Bundles an EV route request: origin, destination, vehicle and charging descriptors are required,
 * and the route descriptor is optional, set through the nested builder before build.
 */
package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.routing.ev.charging.ChargingDescriptor
import com.tomtom.online.sdk.routing.route.ElectricVehicleDescriptor

/**
 *
 * Wrapper class to define the route
 */
data class EvRouteSpecification(
    val origin: LatLng,
    val destination: LatLng,
    val routeDescriptor: RouteDescriptor?,
    val electricVehicleDescriptor: ElectricVehicleDescriptor,
    val chargingDescriptor: ChargingDescriptor,
) {

    class Builder(
        private val origin: LatLng,
        private val destination: LatLng,
        private val electricVehicleDescriptor: ElectricVehicleDescriptor,
        private val chargingDescriptor: ChargingDescriptor
    ) {

        /**
         * Stays null unless routeDescriptor is called, so the built spec then carries no route
         * descriptor.
         */
        private var routeDescriptor: RouteDescriptor? = null

        /**
         * Returns this builder for chaining; a later call replaces an earlier value.
         */
        fun routeDescriptor(routeDescriptor: RouteDescriptor) =
            apply { this.routeDescriptor = routeDescriptor }

        /**
         * Each call creates a new spec from the builder's current values.
         */
        fun build() = EvRouteSpecification(
            origin = origin,
            destination = destination,
            routeDescriptor = routeDescriptor,
            electricVehicleDescriptor = electricVehicleDescriptor,
            chargingDescriptor = chargingDescriptor
        )
    }

}
