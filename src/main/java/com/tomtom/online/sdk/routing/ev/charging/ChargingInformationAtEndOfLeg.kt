/*
 * Serializable charging details at a leg's end; park UUID, target charge in kWh and charging time
 * may each be null, and connections default to a new empty list.
 */
package com.tomtom.online.sdk.routing.ev.charging

import java.io.Serializable
import java.util.ArrayList
import java.util.UUID

data class ChargingInformationAtEndOfLeg(val chargingParkUuid: UUID?,
                                         val targetChargeInkWh: Double?,
                                         val chargingTime: Int?,
                                         val chargingConnections: List<ChargingConnection> = ArrayList()) : Serializable
