package com.tomtom.online.sdk.routing.ev.route

import java.io.Serializable

/**
 * Every field is nullable, and departure and arrival times stay unparsed strings.
 */
data class Summary(
    val lengthInMeters: Int?,
    val travelTime: Int?,
    val trafficDelay: Int?,
    val departureTime: String?,
    val arrivalTime: String?,
    val batteryConsumptionInkWh: Double?,
    val remainingChargeAtArrivalInkWh: Double?
) : Serializable
