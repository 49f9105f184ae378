package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Representation of combustion vehicle energy related information.
 *
 * @property currentFuelInLiters Current amount of fuel in the tank in liters.
 * @property auxiliaryPowerInLitersPerHour The amount of energy needed to run auxiliary appliances
 * like air conditioning or heating for an hour, expressed in liters per hour.
 * @property fuelEnergyDensityInMJoulesPerLiter The amount of energy available per liter
 * of the fuel, measured in megajoules per liter (MJ/L).
 * @property speedConsumptionInLitersPerHundredKm Consumption as a result of estimated speeds.
 * Key is the speed in kilometers per hour, value is the liters of
 * fuel consumed per hundred kilometers.
 */
data class CombustionVehicleConsumption @JvmOverloads constructor(
    val currentFuelInLiters: Double? = null,
    val auxiliaryPowerInLitersPerHour: Double? = null,
    val fuelEnergyDensityInMJoulesPerLiter: Double? = null,
    val speedConsumptionInLitersPerHundredKm: Map<Double, Double>
)
