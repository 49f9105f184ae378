package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Object with restrictions that are applied when planning a route.
 *
 * @param vehicleMaxSpeedInKph The maximum allowed speed for vehicle
 * @param isVehicleCommercial True if the definition of vehicle is of a commercial characteristic,
 * False if not commercial, null if not set
 * @param vehicleLoadType the type of vehicle load, e.g. hazardous materials classification
 * @param vehicleAdrTunnelRestrictionCode This value denotes the tunnel category for vehicles
 * transporting hazardous goods
 */
public data class VehicleRestrictions internal constructor(
        val vehicleMaxSpeedInKph: Int?,
        val isVehicleCommercial: Boolean?,
        val vehicleLoadType: VehicleLoadType,
        val vehicleAdrTunnelRestrictionCode: VehicleAdrTunnelRestrictionCode
) {

    /**
     * The constructor is internal, so callers outside the module must go through this builder.
     */
    class Builder {
        /**
         * Speed and commercial flag stay null until set, meaning not set; load type and tunnel
         * code default to UNDEFINED instead of null.
         */
        private var vehicleMaxSpeedInKph: Int? = null
        private var isVehicleCommercial: Boolean? = null
        private var vehicleLoadType = VehicleLoadType.UNDEFINED
        private var vehicleAdrTunnelRestrictionCode = VehicleAdrTunnelRestrictionCode.UNDEFINED

        public fun vehicleMaxSpeedInKph(vehicleMaxSpeedInKph: Int): Builder {
            this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph
            return this
        }

        public fun isVehicleCommercial(isVehicleCommercial: Boolean): Builder {
            this.isVehicleCommercial = isVehicleCommercial
            return this
        }

        public fun vehicleLoadType(vehicleLoadType: VehicleLoadType): Builder {
            this.vehicleLoadType = vehicleLoadType
            return this
        }

        public fun vehicleAdrTunnelRestrictionCode(vehicleAdrTunnelRestrictionCode: VehicleAdrTunnelRestrictionCode): Builder {
            this.vehicleAdrTunnelRestrictionCode = vehicleAdrTunnelRestrictionCode
            return this
        }

        /**
         * Each call builds a new instance from the builder's current state, so one builder can
         * produce several objects. Speed is passed on unchecked, so zero or negative values go
         * through.
         */
        public fun build(): VehicleRestrictions {
            return VehicleRestrictions(
                    vehicleMaxSpeedInKph,
                    isVehicleCommercial,
                    vehicleLoadType,
                    vehicleAdrTunnelRestrictionCode
            )
        }
    }
}
