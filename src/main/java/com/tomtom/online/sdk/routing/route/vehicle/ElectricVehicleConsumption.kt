package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Representation of vehicle engine data
 * plus an extra element of the model regarding electric engines.
 *
 * @property maxChargeInkWh Maximum charge level of battery, expressed in kWh units.
 * @property currentChargeInkWh Current charge level of battery, expressed in kWh units.
 * @property auxiliaryPowerInkW The amount of energy needed to run auxiliary appliances
 * like A/C or heating for an hour, expressed in kW.
 * @property speedConsumptionInKWhPerHundredKm Consumption as a result of estimated speeds.
 * Key is speed in kilometers per hour, value is required electricity in kilowatt-hours per hundred
 * kilometers.
 */
data class ElectricVehicleConsumption(
    val maxChargeInkWh: Double,
    val currentChargeInkWh: Double,
    val auxiliaryPowerInkW: Double,
    val speedConsumptionInKWhPerHundredKm: Map<Double, Double> = emptyMap()
)
