package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.routing.route.description.AvoidType
import com.tomtom.online.sdk.routing.route.description.Hilliness
import com.tomtom.online.sdk.routing.route.description.RouteType
import com.tomtom.online.sdk.routing.route.description.TravelMode
import com.tomtom.online.sdk.routing.route.description.Windingness

import java.util.ArrayList
import java.util.Date

/**
 * The constructor is internal, so code outside this module has to go through Builder.
 */
data class RouteDescriptor internal constructor(
    val departAt: Date?,
    val routeType: RouteType,
    val considerTraffic: Boolean,
    val avoidTypes: List<AvoidType>,
    val travelMode: TravelMode,
    val hilliness: Hilliness,
    val windingness: Windingness
) {

    class Builder {
        private var departAt: Date? = null
        private var routeType: RouteType = RouteType.UNDEFINED
        /**
         * Traffic is taken into account unless a caller turns it off.
         */
        private var considerTraffic: Boolean = true
        private var avoidType: List<AvoidType> = ArrayList()
        private var travelMode: TravelMode = TravelMode.UNKNOWN
        private var hilliness: Hilliness = Hilliness.UNDEFINED
        private var windingness: Windingness = Windingness.UNDEFINED

        fun departAt(departAt: Date) = apply { this.departAt = departAt }
        fun routeType(routeType: RouteType) = apply { this.routeType = routeType }
        fun considerTraffic(considerTraffic: Boolean) = apply { this.considerTraffic = considerTraffic }
        /**
         * toList copies the caller's list, so later edits to that list don't reach the built
         * descriptor.
         */
        fun avoidType(avoidType: List<AvoidType>) = apply { this.avoidType = avoidType.toList() }
        fun travelMode(travelMode: TravelMode) = apply { this.travelMode = travelMode }
        fun hilliness(hilliness: Hilliness) = apply { this.hilliness = hilliness }
        fun windingness(windingness: Windingness) = apply { this.windingness = windingness }

        /**
         * Fields that were never set keep their defaults: null departAt, empty avoid list, and
         * UNDEFINED or UNKNOWN enums.
         */
        fun build() = RouteDescriptor(
            departAt, routeType, considerTraffic, avoidType, travelMode, hilliness, windingness
        )
    }
}
