/*
 * Route-wide summary: a required Summary plus a nullable total charging time.
 */
package com.tomtom.online.sdk.routing.ev.route

import java.io.Serializable

data class RouteSummary(
    val totalChargingTime: Int?,
    val summary: Summary
) : Serializable
