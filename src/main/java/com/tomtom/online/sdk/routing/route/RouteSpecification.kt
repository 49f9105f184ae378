/*
 * Describes a route request. Origin and destination are required when the Builder is created,
 * while the three optional descriptors start as null and are set through setters that return the
 * same Builder for chaining. Because the constructor is internal, code outside this module creates
 * specifications only through the Builder.
 */
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.common.location.LatLng

data class RouteSpecification
internal constructor(
    val origin: LatLng,
    val destination: LatLng,
    val routeCalculationDescriptor: RouteCalculationDescriptor?,
    val electricVehicleDescriptor: ElectricVehicleDescriptor?,
    val combustionVehicleDescriptor: CombustionVehicleDescriptor?
) {

    class Builder(private val origin: LatLng, private val destination: LatLng) {

        private var routeCalculationDescriptor: RouteCalculationDescriptor? = null
        private var electricVehicleDescriptor: ElectricVehicleDescriptor? = null
        private var combustionVehicleDescriptor: CombustionVehicleDescriptor? = null

        fun routeCalculationDescriptor(routeCalculationDescriptor: RouteCalculationDescriptor): Builder {
            this.routeCalculationDescriptor = routeCalculationDescriptor
            return this
        }

        fun combustionVehicleDescriptor(combustionVehicleDescriptor: CombustionVehicleDescriptor): Builder {
            this.combustionVehicleDescriptor = combustionVehicleDescriptor
            return this
        }

        fun electricVehicleDescriptor(electricVehicleDescriptor: ElectricVehicleDescriptor): Builder {
            this.electricVehicleDescriptor = electricVehicleDescriptor
            return this
        }

        /**
         * Each call builds a new specification from the builder's current fields, so later setter
         * calls do not change one already built, and any descriptor never set stays null.
         */
        fun build() = RouteSpecification(
            origin, destination,
            routeCalculationDescriptor, electricVehicleDescriptor, combustionVehicleDescriptor
        )
    }
}
