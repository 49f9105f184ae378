/*
 * Serializable charging setup: minimum kWh at the destination and at stops, plus the charging
 * modes.
 */
package com.tomtom.online.sdk.routing.ev.charging

import java.io.Serializable

data class ChargingDescriptor(val minChargeAtDestinationInkWh: Double, val minChargeAtChargingStopsInkWh: Double,
                              val chargingModes: List<ChargingMode>): Serializable
