/*
 * Bundles what a reachable-range query needs: a required origin plus optional budget, route,
 * electric-vehicle and combustion-vehicle descriptors. Instances come only from the nested
 * Builder, because the constructor is private. NativeReachableRangeService converts a built
 * specification into a native query with toNativeModel.
 */
package com.tomtom.online.sdk.routing.reachablerange

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.routing.route.CombustionVehicleDescriptor
import com.tomtom.online.sdk.routing.route.ElectricVehicleDescriptor
import com.tomtom.online.sdk.routing.route.RouteDescriptor

class ReachableRangeSpecification private constructor(
        val origin: LatLng,
        val reachableRangeBudgetDescriptor: ReachableRangeBudgetDescriptor?,
        val routeDescriptor: RouteDescriptor?,
        val electricVehicleDescriptor: ElectricVehicleDescriptor?,
        val combustionVehicleDescriptor: CombustionVehicleDescriptor?) {

    /**
     * The origin is a constructor argument, so a builder can never produce a specification without
     * one. Every other field starts as null and is added by a chained setter that returns the same
     * builder.
     */
    class Builder(private val origin: LatLng) {

        private var reachableRangeBudgetDescriptor: ReachableRangeBudgetDescriptor? = null
        private var routeDescriptor: RouteDescriptor? = null
        private var combustionVehicleDescriptor: CombustionVehicleDescriptor? = null
        private var electricVehicleDescriptor: ElectricVehicleDescriptor? = null

        fun reachableRangeBudgetDescriptor(reachableRangeBudgetDescriptor: ReachableRangeBudgetDescriptor): ReachableRangeSpecification.Builder {
            this.reachableRangeBudgetDescriptor = reachableRangeBudgetDescriptor
            return this
        }

        fun routeDescriptor(routeDescriptor: RouteDescriptor): ReachableRangeSpecification.Builder {
            this.routeDescriptor = routeDescriptor
            return this
        }

        fun combustionVehicleDescriptor(combustionVehicleDescriptor: CombustionVehicleDescriptor): ReachableRangeSpecification.Builder {
            this.combustionVehicleDescriptor = combustionVehicleDescriptor
            return this
        }

        fun electricVehicleDescriptor(electricVehicleDescriptor: ElectricVehicleDescriptor): ReachableRangeSpecification.Builder {
            this.electricVehicleDescriptor = electricVehicleDescriptor
            return this
        }

        /**
         * Combustion is stored before electric in the builder, but electric is passed first to
         * match the constructor's parameter order. Both descriptors may be set together, and
         * calling build again gives a new instance with the same values.
         */
        fun build(): ReachableRangeSpecification {
            return ReachableRangeSpecification(
                    origin,
                    reachableRangeBudgetDescriptor,
                    routeDescriptor,
                    electricVehicleDescriptor,
                    combustionVehicleDescriptor)
        }
    }
}
