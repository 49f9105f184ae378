/*
 * Holds up to four optional budgets (fuel, energy, time and distance) for a reachable-range query.
 * Instances can only be made through the nested Builder, because the constructor is private. Each
 * setter stores one value and returns the same builder, so calls can be chained, and build copies
 * whatever was set.
 */
package com.tomtom.online.sdk.routing.reachablerange

/**
 * The fields are internal, so only code in the same module can read the budgets back.
 */
class ReachableRangeBudgetDescriptor private constructor(
        internal val fuelBudgetInLiters: Double?,
        internal val energyBudgetInKWh: Double?,
        internal val timeBudgetInSeconds: Double?,
        internal val distanceBudgetInMeters: Double?) {

    class Builder {

        private var fuelBudgetInLiters: Double? = null
        private var energyBudgetInKWh: Double? = null
        private var timeBudgetInSeconds: Double? = null
        private var distanceBudgetInMeters: Double? = null

        fun fuelBudgetInLiters(fuelBudgetInLiters: Double): ReachableRangeBudgetDescriptor.Builder {
            this.fuelBudgetInLiters = fuelBudgetInLiters
            return this
        }

        fun energyBudgetInKWh(energyBudgetInKWh: Double): ReachableRangeBudgetDescriptor.Builder {
            this.energyBudgetInKWh = energyBudgetInKWh
            return this
        }

        fun timeBudgetInSeconds(timeBudgetInSeconds: Double): ReachableRangeBudgetDescriptor.Builder {
            this.timeBudgetInSeconds = timeBudgetInSeconds
            return this
        }

        fun distanceBudgetInMeters(distanceBudgetInMeters: Double): ReachableRangeBudgetDescriptor.Builder {
            this.distanceBudgetInMeters = distanceBudgetInMeters
            return this
        }

        /**
         * Any combination is accepted. Calling build with nothing set gives all four budgets as
         * null, and setting the same budget twice keeps the last value.
         */
        fun build(): ReachableRangeBudgetDescriptor {
            return ReachableRangeBudgetDescriptor(
                    fuelBudgetInLiters,
                    energyBudgetInKWh,
                    timeBudgetInSeconds,
                    distanceBudgetInMeters)
        }
    }
}
