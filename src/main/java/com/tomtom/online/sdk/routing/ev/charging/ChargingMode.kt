/*
 * Serializable charging mode pairing its connections with a list of charging curve points.
 */
package com.tomtom.online.sdk.routing.ev.charging

import java.io.Serializable

data class ChargingMode(val chargingConnections: List<ChargingConnection>, val chargingCurve: List<ChargingCurveSupportPoint>): Serializable
