/*
 * Serializable pairing of a facility type with a plug type.
 */
package com.tomtom.online.sdk.routing.ev.charging

import java.io.Serializable

data class ChargingConnection(val facilityType: FacilityType, val plugType: PlugType): Serializable {}
