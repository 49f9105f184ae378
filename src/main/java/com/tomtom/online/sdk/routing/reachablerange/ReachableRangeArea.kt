/*
 * Serializable result of a reachable-range query: a center, the boundary points around it, and an
 * optional diagnostic report.
 */
package com.tomtom.online.sdk.routing.reachablerange

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.routing.route.diagnostic.Report

import java.io.Serializable

data class ReachableRangeArea (
        val center: LatLng,
        val boundary: List<LatLng>,
        val report: Report?) : Serializable
