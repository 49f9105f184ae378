/*
 * Holds a combustion-engine vehicle's optional dimensions, efficiency, restrictions and
 * consumption as one immutable value. The nested Builder keeps each part in a field that starts as
 * null. Each setter stores a non-null value and returns the same Builder, so calls chain in any
 * order. build then copies whatever has been set into a new descriptor.
 */
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.routing.route.vehicle.CombustionVehicleConsumption
import com.tomtom.online.sdk.routing.route.vehicle.VehicleDimensions
import com.tomtom.online.sdk.routing.route.vehicle.VehicleEfficiency
import com.tomtom.online.sdk.routing.route.vehicle.VehicleEngineType
import com.tomtom.online.sdk.routing.route.vehicle.VehicleRestrictions

data class CombustionVehicleDescriptor(
    val vehicleDimensions: VehicleDimensions?,
    val vehicleEfficiency: VehicleEfficiency?,
    val vehicleRestrictions: VehicleRestrictions?,
    val vehicleConsumption: CombustionVehicleConsumption?
) {

    /**
     * Declared in the body rather than the primary constructor, so every instance gets this value
     * and it takes no part in equals, hashCode, toString or copy.
     */
    val engineType: VehicleEngineType = VehicleEngineType.COMBUSTION

    class Builder() {

        private var vehicleDimensions: VehicleDimensions? = null
        private var vehicleEfficiency: VehicleEfficiency? = null
        private var vehicleRestrictions: VehicleRestrictions? = null
        private var vehicleConsumption: CombustionVehicleConsumption? = null

        fun vehicleDimensions(vehicleDimensions: VehicleDimensions): Builder {
            this.vehicleDimensions = vehicleDimensions
            return this
        }

        fun vehicleEfficiency(vehicleEfficiency: VehicleEfficiency): Builder {
            this.vehicleEfficiency = vehicleEfficiency
            return this
        }

        fun vehicleRestrictions(vehicleRestrictions: VehicleRestrictions): Builder {
            this.vehicleRestrictions = vehicleRestrictions
            return this
        }

        fun vehicleConsumption(vehicleConsumption: CombustionVehicleConsumption): Builder {
            this.vehicleConsumption = vehicleConsumption
            return this
        }

        /**
         * Any part whose setter was never called is passed as null, and a second call to a setter
         * replaces the earlier value. build can run more than once, giving a separate descriptor
         * from the current fields each time.
         */
        fun build(): CombustionVehicleDescriptor {
            return CombustionVehicleDescriptor(
                vehicleDimensions,
                vehicleEfficiency,
                vehicleRestrictions,
                vehicleConsumption
            )
        }

    }

}
