// Stand-in for the TomTom SDK's RouteCalculationDescriptor: the calculation options of a
// RouteSpecification, as RouteConverter reads them.
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.common.location.BoundingBox
import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.common.location.LatLngAcc
import com.tomtom.online.sdk.routing.route.calculation.AlternativeType
import com.tomtom.online.sdk.routing.route.calculation.InstructionsType
import com.tomtom.online.sdk.routing.route.calculation.RouteRepresentation
import com.tomtom.online.sdk.routing.route.calculation.SectionType
import com.tomtom.online.sdk.routing.route.calculation.TrafficInformation
import com.tomtom.online.sdk.routing.route.diagnostic.ReportType
import java.util.Date

data class RouteCalculationDescriptor(
    val routeDescriptor: RouteDescriptor? = null,
    val waypoints: List<LatLng>? = null,
    val waypointWithAccuracy: List<LatLngAcc>? = null,
    val maxAlternatives: Int? = null,
    val alternativeType: AlternativeType? = null,
    val minDeviationDistance: Int? = null,
    val minDeviationTime: Int? = null,
    val instructionsType: InstructionsType? = null,
    val language: String? = null,
    val computeBestOrder: Boolean? = null,
    val routeRepresentation: RouteRepresentation? = null,
    val trafficInformation: TrafficInformation? = null,
    val vehicleHeading: Int? = null,
    val sectionType: SectionType? = null,
    val report: ReportType? = null,
    val supportingPoints: List<LatLng>? = null,
    val avoidVignettes: List<String>? = null,
    val allowVignettes: List<String>? = null,
    val arriveAt: Date? = null,
    val avoidAreas: List<BoundingBox>? = null
)
