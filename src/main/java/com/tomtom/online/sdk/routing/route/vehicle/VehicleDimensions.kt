package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Representation of vehicle dimension parameters.
 *
 * @property vehicleWeightInKg The total weight of the vehicle (incl. trailers/cargo), measured
 * in kilograms.
 * @property vehicleAxleWeightInKg Vehicle weight per axle, measured in kilograms.
 * @property vehicleLengthInMeters The total length of the vehicle (incl. trailers/cargo), measured
 * in meters.
 * @property vehicleWidthInMeters The total width of the vehicle measured in meters, including
 * mirrors (if fitted).
 * @property vehicleHeightInMeters The total height of the vehicle (incl. trailers/cargo),
 * measured in meters.
 */
data class VehicleDimensions(
    val vehicleWeightInKg: Int?,
    val vehicleAxleWeightInKg: Int?,
    val vehicleLengthInMeters: Double?,
    val vehicleWidthInMeters: Double?,
    val vehicleHeightInMeters: Double?
){

    /**
     * Every field starts null, and build() passes unset fields through as null, so a builder with
     * no setter calls yields all-null dimensions. build() reads the current state each time, so
     * repeated calls give separate equal instances. Later calls to the same setter overwrite the
     * earlier value.
     */
    class Builder {
        /**
         * Setters accept only non-null values, so a field once set cannot be reset to null through
         * this builder.
         */
        private var vehicleWeightInKg: Int? = null
        private var vehicleAxleWeightInKg: Int? = null
        /**
         * Lengths are Double meters while weights are Int kilograms, so a fractional weight must
         * be rounded by the caller.
         */
        private var vehicleLengthInMeters: Double? = null
        private var vehicleWidthInMeters: Double? = null
        private var vehicleHeightInMeters: Double? = null
        
        /**
         * The total weight of the vehicle (incl. trailers/cargo), measured
         * in kilograms.
         */
        fun vehicleWeightInKg(vehicleWeightInKg: Int) =
            apply { this.vehicleWeightInKg = vehicleWeightInKg }

        /**
         * Vehicle weight per axle, measured in kilograms.
         */
        fun vehicleAxleWeightInKg(vehicleAxleWeightInKg: Int) =
            apply { this.vehicleAxleWeightInKg = vehicleAxleWeightInKg }

        /**
         * The total length of the vehicle (incl. trailers/cargo), measured
         * in meters.
         */
        fun vehicleLengthInMeters(vehicleLengthInMeters: Double) =
            apply { this.vehicleLengthInMeters = vehicleLengthInMeters }

        /**
         * The total width of the vehicle measured in meters, including
         * mirrors (if fitted).
         */
        fun vehicleWidthInMeters(vehicleWidthInMeters: Double) =
            apply { this.vehicleWidthInMeters = vehicleWidthInMeters }

        /**
         * The total height of the vehicle (incl. trailers/cargo),
         * measured in meters.
         */
        fun vehicleHeightInMeters(vehicleHeightInMeters: Double) =
            apply { this.vehicleHeightInMeters = vehicleHeightInMeters }

        /**
         * The creation method of VehicleDimensions object.
         */
        fun build() = VehicleDimensions(
            vehicleWeightInKg,
            vehicleAxleWeightInKg,
            vehicleLengthInMeters,
            vehicleWidthInMeters,
            vehicleHeightInMeters
        )
    }
}
