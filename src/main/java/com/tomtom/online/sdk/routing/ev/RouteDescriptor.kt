package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.common.location.BoundingBox
import com.tomtom.online.sdk.routing.ev.route.RouteRepresentation
import com.tomtom.online.sdk.routing.ev.route.RouteType
import com.tomtom.online.sdk.routing.ev.route.TravelMode
import com.tomtom.online.sdk.routing.route.calculation.SectionType
import com.tomtom.online.sdk.routing.route.description.AvoidType
import com.tomtom.online.sdk.routing.route.diagnostic.ReportType

/**
 * class describing the EV route calculation parameters
 */
data class RouteDescriptor(
    val reportType: ReportType,
    val departAt: String?,
    val routeType: RouteType,
    val traffic: Boolean,
    val avoidTypes: List<AvoidType>,
    val travelMode: TravelMode,
    val avoidVignettes: List<String>,
    val allowVignettes: List<String>,
    val avoidAreas: List<BoundingBox>,
    val routeRepresentation: RouteRepresentation,
    val vehicleHeading: Int?,
    val sectionType: SectionType
) {
    /**
     * Every field has a default, so build() succeeds with no setter called; departAt and
     * vehicleHeading stay null until set.
     */
    class Builder {
        private var reportType: ReportType = ReportType.NONE
        private var departAt: String? = null
        private var routeType: RouteType = RouteType.OTHER
        private var traffic: Boolean = false
        /**
         * Lists are kept by reference, not copied, so changing a mutable list after passing it in
         * also changes built descriptors.
         */
        private var avoidTypes: List<AvoidType> = arrayListOf()
        private var travelMode: TravelMode = TravelMode.OTHER
        private var avoidVignettes: List<String> = arrayListOf()
        private var allowVignettes: List<String> = arrayListOf()
        /**
         * Named areaCoordinates here but passed to build() as avoidAreas.
         */
        private var areaCoordinates: List<BoundingBox> = arrayListOf()
        private var routeRepresentation: RouteRepresentation = RouteRepresentation.NONE
        private var vehicleHeading: Int? = null
        private var sectionType: SectionType = SectionType.UNDEFINED

        fun report(reportType: ReportType) =
            apply { this.reportType = reportType }

        /**
         * The setter takes non-null only, so departAt cannot be reset to null on this builder;
         * vehicleHeading behaves the same.
         */
        fun departAt(departAt: String) =
            apply { this.departAt = departAt }

        fun routeType(routeType: RouteType) =
            apply { this.routeType = routeType }

        fun traffic(traffic: Boolean) =
            apply { this.traffic = traffic }

        /**
         * Each call replaces the whole list rather than appending to it.
         */
        fun avoidType(avoidTypes: List<AvoidType>) =
            apply { this.avoidTypes = avoidTypes }

        fun travelMode(travelMode: TravelMode) =
            apply { this.travelMode = travelMode }

        fun avoidVignettes(avoidVignettes: List<String>) =
            apply { this.avoidVignettes = avoidVignettes }

        fun allowVignettes(allowVignettes: List<String>) =
            apply { this.allowVignettes = allowVignettes }

        fun avoidAreas(areaCoordinates: List<BoundingBox>) =
            apply { this.areaCoordinates = areaCoordinates }

        fun routeRepresentation(routeRepresentation: RouteRepresentation) =
            apply { this.routeRepresentation = routeRepresentation }

        fun vehicleHeading(vehicleHeading: Int) =
            apply { this.vehicleHeading = vehicleHeading }

        fun sectionType(sectionType: SectionType) =
            apply { this.sectionType = sectionType }

        /**
         * Each call builds a new descriptor from the current state, so one builder can produce
         * several, sharing the same list instances.
         */
        fun build() = RouteDescriptor(
            reportType = reportType,
            departAt = departAt,
            routeType = routeType,
            traffic = traffic,
            avoidTypes = avoidTypes,
            travelMode = travelMode,
            avoidVignettes = avoidVignettes,
            allowVignettes = allowVignettes,
            avoidAreas = areaCoordinates,
            routeRepresentation = routeRepresentation,
            vehicleHeading = vehicleHeading,
            sectionType = sectionType
        )
    }
}
