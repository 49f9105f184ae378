/*
 * Serializable curve point pairing a charge in kWh with a time to charge.
 */
package com.tomtom.online.sdk.routing.ev.charging

import java.io.Serializable

data class ChargingCurveSupportPoint(val chargeInkWh: Double, val timeToCharge: Int): Serializable
