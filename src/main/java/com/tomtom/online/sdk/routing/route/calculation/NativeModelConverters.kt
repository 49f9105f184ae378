/*
 * Translates the routing module's public enums into the same-named enums of the
 * com.tomtom.online.sdk.routing.data package, and turns a section type name into a SectionType.
 * Every converter is an exhaustive when with no else branch, so adding a constant to a source enum
 * stops compilation until a mapping is added. A name parsed by parseSectionType can then be passed
 * on through toNativeSectionType.
 */
package com.tomtom.online.sdk.routing.route.calculation

import com.tomtom.online.sdk.routing.data.TravelTimeType

/**
 * Maps each constant to the data-package constant of the same name; UNDEFINED is passed through
 * rather than rejected.
 */
internal fun AlternativeType.toNativeAlternativeType(): com.tomtom.online.sdk.routing.data.AlternativeType {
    return when (this) {
        AlternativeType.UNDEFINED -> com.tomtom.online.sdk.routing.data.AlternativeType.UNDEFINED
        AlternativeType.ANY_ROUTE -> com.tomtom.online.sdk.routing.data.AlternativeType.ANY_ROUTE
        AlternativeType.BETTER_ROUTE -> com.tomtom.online.sdk.routing.data.AlternativeType.BETTER_ROUTE
    }
}

/**
 * Matching is exact and case-sensitive: "FERRY" gives FERRY, but "Ferry", null or any unlisted
 * name falls to the else branch and gives UNDEFINED, so bad input never throws.
 */
internal fun String?.parseSectionType(): SectionType {
    return when (this) {
        "TUNNEL" -> SectionType.TUNNEL
        "PEDESTRIAN" -> SectionType.PEDESTRIAN
        "CAR_TRAIN" -> SectionType.CAR_TRAIN
        "TOLL_VIGNETTE" -> SectionType.TOLL_VIGNETTE
        "TRAFFIC" -> SectionType.TRAFFIC
        "TOLL_ROAD" -> SectionType.TOLL_ROAD

        "FERRY" -> SectionType.FERRY
        "MOTORWAY" -> SectionType.MOTORWAY
        "COUNTRY" -> SectionType.COUNTRY
        "UNDEFINED" -> SectionType.UNDEFINED
        "TRAVEL_MODE" -> SectionType.TRAVEL_MODE

        else -> SectionType.UNDEFINED
    }
}

/**
 * NONE is mapped like the other constants, so asking for no instructions still yields a native
 * value rather than null.
 */
internal fun InstructionsType.toNativeInstructionsType(): com.tomtom.online.sdk.routing.data.InstructionsType {
    return when (this) {
        InstructionsType.CODED -> com.tomtom.online.sdk.routing.data.InstructionsType.CODED
        InstructionsType.TEXT -> com.tomtom.online.sdk.routing.data.InstructionsType.TEXT
        InstructionsType.TAGGED -> com.tomtom.online.sdk.routing.data.InstructionsType.TAGGED
        InstructionsType.NONE -> com.tomtom.online.sdk.routing.data.InstructionsType.NONE
    }
}

internal fun RouteRepresentation.toNativeRouteRepresentation(): com.tomtom.online.sdk.routing.data.RouteRepresentation {
    return when (this) {
        RouteRepresentation.POLYLINE -> com.tomtom.online.sdk.routing.data.RouteRepresentation.POLYLINE
        RouteRepresentation.NONE -> com.tomtom.online.sdk.routing.data.RouteRepresentation.NONE
    }
}

/**
 * The target type is TravelTimeType, not a same-named enum; NONE and ALL map to the constants of
 * the same names.
 */
internal fun TrafficInformation.toNativeTravelTimeType(): TravelTimeType {
    return when (this) {
        TrafficInformation.NONE -> TravelTimeType.NONE
        TrafficInformation.ALL -> TravelTimeType.ALL
    }
}

/**
 * All eleven SectionType constants are listed, so any value from parseSectionType, including its
 * UNDEFINED fallback, has a native counterpart.
 */
internal fun SectionType.toNativeSectionType(): com.tomtom.online.sdk.routing.data.SectionType {
    return when (this) {
        SectionType.CAR_TRAIN -> com.tomtom.online.sdk.routing.data.SectionType.CAR_TRAIN
        SectionType.COUNTRY -> com.tomtom.online.sdk.routing.data.SectionType.COUNTRY
        SectionType.FERRY -> com.tomtom.online.sdk.routing.data.SectionType.FERRY
        SectionType.MOTORWAY -> com.tomtom.online.sdk.routing.data.SectionType.MOTORWAY
        SectionType.PEDESTRIAN -> com.tomtom.online.sdk.routing.data.SectionType.PEDESTRIAN
        SectionType.TOLL_ROAD -> com.tomtom.online.sdk.routing.data.SectionType.TOLL_ROAD
        SectionType.TOLL_VIGNETTE -> com.tomtom.online.sdk.routing.data.SectionType.TOLL_VIGNETTE
        SectionType.TRAFFIC -> com.tomtom.online.sdk.routing.data.SectionType.TRAFFIC
        SectionType.TRAVEL_MODE -> com.tomtom.online.sdk.routing.data.SectionType.TRAVEL_MODE
        SectionType.TUNNEL -> com.tomtom.online.sdk.routing.data.SectionType.TUNNEL
        SectionType.UNDEFINED -> com.tomtom.online.sdk.routing.data.SectionType.UNDEFINED
    }
}
