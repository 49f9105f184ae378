/*
 * Describes a matrix routing request: the origin and destination lists, plus optional route,
 * electric-vehicle and combustion-vehicle descriptors. The constructor is private, so instances
 * come only from the nested Builder. The Builder takes origins and destinations up front, collects
 * the optional descriptors through chained setters, and passes everything to the constructor in
 * build.
 */
package com.tomtom.online.sdk.routing.matrix

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.routing.route.CombustionVehicleDescriptor
import com.tomtom.online.sdk.routing.route.ElectricVehicleDescriptor
import com.tomtom.online.sdk.routing.route.RouteDescriptor

class MatrixRoutesSpecification private constructor(
        val origins: List<LatLng>,
        val destinations: List<LatLng>,
        val routeDescriptor: RouteDescriptor?,
        val electricVehicleDescriptor: ElectricVehicleDescriptor?,
        val combustionVehicleDescriptor: CombustionVehicleDescriptor?
) {

    /**
     * Both lists are stored as given; nothing here checks them for emptiness.
     */
    class Builder(private val origins: List<LatLng>, private val destinations: List<LatLng>) {

        /**
         * Any descriptor whose setter is never called stays null in the built specification.
         */
        private var routeDescriptor: RouteDescriptor? = null
        private var combustionVehicleDescriptor: CombustionVehicleDescriptor? = null
        private var electricVehicleDescriptor: ElectricVehicleDescriptor? = null

        /**
         * apply returns this builder so setters can be chained; calling a setter twice keeps the
         * last value.
         */
        fun routeDescriptor(routeDescriptor: RouteDescriptor) = apply {
            this.routeDescriptor = routeDescriptor
    }

        fun combustionVehicleDescriptor(combustionVehicleDescriptor: CombustionVehicleDescriptor) = apply {
            this.combustionVehicleDescriptor = combustionVehicleDescriptor
    }

        fun electricVehicleDescriptor(electricVehicleDescriptor: ElectricVehicleDescriptor) = apply {
        this.electricVehicleDescriptor = electricVehicleDescriptor
    }

        /**
         * The electric descriptor is passed before the combustion one to match the constructor's
         * parameter order, which differs from the order of the builder's fields.
         */
        fun build() = MatrixRoutesSpecification(
            origins,
            destinations,
            routeDescriptor,
            electricVehicleDescriptor,
            combustionVehicleDescriptor
        )

    }

}
