/*
 * Pairs a leg's required Summary with nullable charging information for the leg's end.
 */
package com.tomtom.online.sdk.routing.ev.route

import com.tomtom.online.sdk.routing.ev.charging.ChargingInformationAtEndOfLeg
import java.io.Serializable

data class LegSummary(
    val chargingInformationAtEndOfLeg: ChargingInformationAtEndOfLeg?,
    val summary: Summary
) : Serializable
