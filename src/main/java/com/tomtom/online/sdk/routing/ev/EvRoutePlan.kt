package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.routing.ev.route.EvFullRoute
import com.tomtom.online.sdk.routing.route.diagnostic.Report
import java.io.Serializable

/**
 * Class containing routes and its diagnostic report
 */
data class EvRoutePlan(
    val report: Report,
    val routes: List<EvFullRoute> = arrayListOf()
) : Serializable
