/*
 * Serializable span of a route between two point indices, with its travel mode, section type and
 * traffic data. delay holds seconds, and tec is null when the source has none.
 */
package com.tomtom.online.sdk.routing.route.information

import com.tomtom.online.sdk.routing.route.calculation.SectionType
import com.tomtom.online.sdk.routing.route.description.TravelMode
import java.io.Serializable

data class RouteSection(
    val startPointIndex : Int,
    val endPointIndex : Int,
    val travelMode : TravelMode,
    val sectionType : SectionType,
    val countryCode : String?,
    val simpleCategory : SimpleCategory,
    val effectiveSpeedInKmh : Int,
    val delay : Int,
    val magnitudeOfDelay : Int,
    val tec : Tec?)
    : Serializable
