/*
 * Holds an electric vehicle as an immutable value in which consumption is required and dimensions,
 * efficiency and restrictions are optional. The nested Builder takes the consumption in its
 * constructor, so no descriptor can be built without it. The other parts are collected through
 * chainable setters before build assembles them.
 */
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.routing.route.vehicle.ElectricVehicleConsumption
import com.tomtom.online.sdk.routing.route.vehicle.VehicleDimensions
import com.tomtom.online.sdk.routing.route.vehicle.VehicleEfficiency
import com.tomtom.online.sdk.routing.route.vehicle.VehicleEngineType
import com.tomtom.online.sdk.routing.route.vehicle.VehicleRestrictions

data class ElectricVehicleDescriptor(
    val vehicleDimensions: VehicleDimensions?,
    val vehicleEfficiency: VehicleEfficiency?,
    val vehicleRestrictions: VehicleRestrictions?,
    val vehicleConsumption: ElectricVehicleConsumption
) {

    /**
     * Fixed for every instance. Because it sits outside the primary constructor, it plays no part
     * in equals, hashCode, toString or copy.
     */
    val engineType: VehicleEngineType = VehicleEngineType.ELECTRIC

    class Builder(private val vehicleConsumption: ElectricVehicleConsumption) {

        private var vehicleDimensions: VehicleDimensions? = null
        private var vehicleEfficiency: VehicleEfficiency? = null
        private var vehicleRestrictions: VehicleRestrictions? = null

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

        /**
         * Parts whose setters were not called go in as null. Consumption always comes from the
         * Builder's constructor argument.
         */
        fun build(): ElectricVehicleDescriptor {
            return ElectricVehicleDescriptor(
                vehicleDimensions,
                vehicleEfficiency,
                vehicleRestrictions,
                vehicleConsumption
            )
        }

    }
}
