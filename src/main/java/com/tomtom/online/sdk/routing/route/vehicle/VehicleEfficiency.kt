package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Representation of vehicle efficiency model.
 *
 * @property uphillEfficiency The efficiency coefficient for uphill part of journey.
 * @property downhillEfficiency The efficiency coefficient for downhill part of journey.
 * @property accelerationEfficiency The efficiency coefficient for acceleration part of journey.
 * @property decelerationEfficiency The efficiency coefficient for deceleration part of journey.
 */
data class VehicleEfficiency(
    val uphillEfficiency: Double?,
    val downhillEfficiency: Double?,
    val accelerationEfficiency: Double?,
    val decelerationEfficiency: Double?
) {
    /**
     * Unset coefficients stay null and reach VehicleEfficiency as null. No range is checked, so
     * any Double is stored exactly as given.
     */
    class Builder {
        /**
         * Setters take non-null Double values, so once a coefficient is set this builder cannot
         * clear it. A fresh Builder is needed for that.
         */
        private var uphillEfficiency: Double? = null
        private var downhillEfficiency: Double? = null
        private var accelerationEfficiency: Double? = null
        private var decelerationEfficiency: Double? = null

        /**
         * The efficiency coefficient for uphill part of journey.
         */
        fun uphillEfficiency(uphillEfficiency: Double) =
            apply { this.uphillEfficiency = uphillEfficiency }

        /**
         * The efficiency coefficient for downhill part of journey.
         */
        fun downhillEfficiency(downhillEfficiency: Double) =
            apply { this.downhillEfficiency = downhillEfficiency }

        /**
         * The efficiency coefficient for acceleration part of journey.
         */
        fun accelerationEfficiency(accelerationEfficiency: Double) =
            apply { this.accelerationEfficiency = accelerationEfficiency }

        /**
         * The efficiency coefficient for deceleration part of journey.
         */
        fun decelerationEfficiency(decelerationEfficiency: Double) =
            apply { this.decelerationEfficiency = decelerationEfficiency }

        /**
         * The creation method of VehicleEfficiency object.
         */
        fun build() = VehicleEfficiency(
            uphillEfficiency,
            downhillEfficiency,
            accelerationEfficiency,
            decelerationEfficiency
        )
    }
}
