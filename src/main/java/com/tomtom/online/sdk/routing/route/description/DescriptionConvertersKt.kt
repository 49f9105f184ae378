/*
 * Maps the public route description types onto the routing data layer's types, and back. Most
 * conversions are exhaustive when expressions with no else branch, each mapping a constant to the
 * same-named data constant, so adding a constant to one of these enums stops compilation until a
 * branch is added. RouteType is the exception: UNDEFINED has no data counterpart and becomes null.
 * In the other direction, toApiSummary copies a data summary into the API Summary, and
 * parseTravelMode turns a travel mode name into a TravelMode. The functions hold no state, so they
 * can be called in any order.
 */
package com.tomtom.online.sdk.routing.route.description

import com.tomtom.online.sdk.routing.data.Avoid

internal fun AvoidType.toNativeAvoidType(): Avoid {
    return when (this) {
        AvoidType.NONE -> Avoid.NONE
        AvoidType.TOLL_ROADS -> Avoid.TOLL_ROADS
        AvoidType.MOTORWAYS -> Avoid.MOTORWAYS
        AvoidType.FERRIES -> Avoid.FERRIES
        AvoidType.UNPAVED_ROADS -> Avoid.UNPAVED_ROADS
        AvoidType.CAR_POOLS -> Avoid.CAR_POOLS
        AvoidType.ALREADY_USED_ROADS -> Avoid.ALREADY_USED_ROADS
        AvoidType.BORDER_CROSSINGS -> Avoid.BORDER_CROSSINGS
    }
}

/**
 * The return type is nullable only for the UNDEFINED case, so callers must handle null rather than
 * expect a data RouteType for every input.
 */
internal fun RouteType.toNativeRouteType(): com.tomtom.online.sdk.routing.data.RouteType? {
    return when (this) {
        RouteType.FASTEST -> com.tomtom.online.sdk.routing.data.RouteType.FASTEST
        RouteType.SHORTEST -> com.tomtom.online.sdk.routing.data.RouteType.SHORTEST
        RouteType.ECO -> com.tomtom.online.sdk.routing.data.RouteType.ECO
        RouteType.THRILLING -> com.tomtom.online.sdk.routing.data.RouteType.THRILLING
        RouteType.UNDEFINED -> null
    }
}

internal fun TravelMode.toNativeTravelMode(): com.tomtom.online.sdk.routing.data.TravelMode {
    return when (this) {
        TravelMode.UNKNOWN -> com.tomtom.online.sdk.routing.data.TravelMode.UNKNOWN
        TravelMode.CAR -> com.tomtom.online.sdk.routing.data.TravelMode.CAR
        TravelMode.TRUCK -> com.tomtom.online.sdk.routing.data.TravelMode.TRUCK
        TravelMode.TAXI -> com.tomtom.online.sdk.routing.data.TravelMode.TAXI
        TravelMode.BUS -> com.tomtom.online.sdk.routing.data.TravelMode.BUS
        TravelMode.VAN -> com.tomtom.online.sdk.routing.data.TravelMode.VAN
        TravelMode.MOTORCYCLE -> com.tomtom.online.sdk.routing.data.TravelMode.MOTORCYCLE
        TravelMode.BICYCLE -> com.tomtom.online.sdk.routing.data.TravelMode.BICYCLE
        TravelMode.PEDESTRIAN -> com.tomtom.online.sdk.routing.data.TravelMode.PEDESTRIAN
        TravelMode.OTHER -> com.tomtom.online.sdk.routing.data.TravelMode.OTHER
    }
}

internal fun Hilliness.toNativeHilliness(): com.tomtom.online.sdk.routing.data.Hilliness {
    return when (this) {
        Hilliness.UNDEFINED -> com.tomtom.online.sdk.routing.data.Hilliness.UNDEFINED
        Hilliness.LOW -> com.tomtom.online.sdk.routing.data.Hilliness.LOW
        Hilliness.NORMAL -> com.tomtom.online.sdk.routing.data.Hilliness.NORMAL
        Hilliness.HIGH -> com.tomtom.online.sdk.routing.data.Hilliness.HIGH
    }
}

internal fun Windingness.toNativeWindingness(): com.tomtom.online.sdk.routing.data.Windingness {
    return when (this) {
        Windingness.UNDEFINED -> com.tomtom.online.sdk.routing.data.Windingness.UNDEFINED
        Windingness.LOW -> com.tomtom.online.sdk.routing.data.Windingness.LOW
        Windingness.NORMAL -> com.tomtom.online.sdk.routing.data.Windingness.NORMAL
        Windingness.HIGH -> com.tomtom.online.sdk.routing.data.Windingness.HIGH
    }
}

/**
 * Arguments are passed by position, so they must stay in the same order as the Summary
 * constructor's parameters. If two values of the same type were swapped, for example two of the
 * travel time values, the code would still compile but the fields would be mixed up.
 */
internal fun com.tomtom.online.sdk.routing.data.Summary.toApiSummary(): Summary {
    return Summary(
        this.lengthInMeters,
        this.travelTimeInSeconds,
        this.trafficDelayInSeconds,
        this.noTrafficTravelTimeInSeconds,
        this.historicTrafficTravelTimeInSeconds,
        this.liveTrafficIncidentsTravelTimeInSeconds,
        this.fuelConsumptionInLiters,
        this.batteryConsumptionInkWh,
        this.deviationDistance,
        this.deviationTime,
        this.rawDepartureTime,
        this.deviationPoint,
        this.rawArrivalTime
    )
}

/**
 * Matching is exact and case-sensitive. "car" gives CAR, but "Car", null and any unlisted name
 * fall to else and give UNKNOWN, the same result as an explicit "unknown".
 */
internal fun parseTravelMode(travelModeName: String?): TravelMode {
    return when(travelModeName) {
        "pedestrian" -> TravelMode.PEDESTRIAN
        "unknown" -> TravelMode.UNKNOWN
        "bicycle" -> TravelMode.BICYCLE
        "bus" -> TravelMode.BUS
        "car" -> TravelMode.CAR
        "van" -> TravelMode.VAN
        "taxi" -> TravelMode.TAXI
        "other" -> TravelMode.OTHER
        "truck" -> TravelMode.TRUCK
        "motorcycle" -> TravelMode.MOTORCYCLE
        else -> TravelMode.UNKNOWN
    }
}
