/*
 * Holds one calculated route (legs, sections, guidance, summary and a changeable tag);
 * getCoordinates joins every leg's points, in leg order, into one list.
 */
package com.tomtom.online.sdk.routing.route.information

import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.routing.route.description.Summary
import java.io.Serializable

/**
 * An object that represent calculated route.
 */
data class FullRoute(
    val legs: List<RouteLeg>,
    val sections: List<RouteSection>,
    val guidance: RouteGuidance,
    val summary: Summary,
    var tag: String? = null
) : Serializable {

    /**
     * Method return all coordinates from route legs
     */
    fun getCoordinates(): List<LatLng> {
        // Builds a new list on each call, so changing it leaves the legs as they are; with no legs
        // it stays empty.
        val latLngList = mutableListOf<LatLng>()
        for (leg in legs) {
            latLngList.addAll(leg.points)
        }
        return latLngList
    }
}
