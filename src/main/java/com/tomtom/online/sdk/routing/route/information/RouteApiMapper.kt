/*
 * Converts routing data objects into this package's serializable route information types.
 * toFullRoute drives the conversion: legs, sections and guidance each go through their own mapper,
 * and these in turn map instructions, instruction groups, traffic effects and causes. Summaries,
 * travel modes and section types go through imported parsers. The functions keep no state and can
 * be called in any order. Absent guidance becomes empty lists, and an absent traffic effect stays
 * null.
 */
package com.tomtom.online.sdk.routing.route.information

import com.tomtom.online.sdk.routing.route.calculation.parseSectionType
import com.tomtom.online.sdk.routing.route.description.toApiSummary
import com.tomtom.online.sdk.routing.route.description.parseTravelMode

fun toFullRoute(route: com.tomtom.online.sdk.routing.data.FullRoute): FullRoute {
    // The tag is turned into its string form with toString, so any tag object becomes text, and a
    // null tag stays null.
    return FullRoute(
        route.legs.map(::toRouteLeg),
        route.sections.map(::toRouteSection),
        toRouteGuidance(route.guidance),
        route.summary.toApiSummary(),
        route.tag?.toString()
    )
}

fun toOptimizedWaypoint(waypoint: com.tomtom.online.sdk.routing.data.OptimizedWaypoint): OptimizedWaypoint {
    return OptimizedWaypoint(
        waypoint.providedIndex,
        waypoint.optimizedIndex
    )
}

fun toRouteLeg(leg: com.tomtom.online.sdk.routing.data.RouteLeg): RouteLeg {
    // toList builds a new list, so the leg does not share the source's point collection.
    return RouteLeg(leg.summary.toApiSummary(), leg.points.toList())
}

fun toRouteGuidance(guidance: com.tomtom.online.sdk.routing.data.RouteGuidance?): RouteGuidance {
    // A null guidance, or a null list inside it, ends as an empty list, so callers never get null
    // here.
    return RouteGuidance(
        instructions = guidance?.instructions?.map(::toInstruction).orEmpty(),
        instructionGroups = guidance?.instructionGroups?.map(::toInstructionGroup)
            .orEmpty()
    )
}

fun toInstruction(instruction: com.tomtom.online.sdk.routing.data.Instruction): Instruction {
    return Instruction(
        instruction.routeOffsetInMeters,
        instruction.travelTimeInSeconds,
        instruction.point,
        instruction.instructionType,
        instruction.street,
        instruction.roadNumbers.toList(),
        instruction.exitNumber,
        instruction.countryCode,
        instruction.signpostText,
        instruction.junctionType,
        instruction.turnAngleInDecimalDegrees,
        instruction.roundaboutExitNumber,
        instruction.isPossibleCombineWithNext,
        instruction.drivingSide,
        instruction.maneuver,
        instruction.message,
        instruction.combinedMessage
    )
}

fun toInstructionGroup(group: com.tomtom.online.sdk.routing.data.InstructionGroup): InstructionGroup {
    return InstructionGroup(
        group.firstInstructionIndex,
        group.lastInstructionIndex,
        group.groupMessage,
        group.groupLengthInMeters
    )
}

fun toRouteSection(section: com.tomtom.online.sdk.routing.data.RouteSection): RouteSection {
    // delayInSeconds is stored in the field named delay, and the unit stays seconds.
    return RouteSection(
        section.startPointIndex,
        section.endPointIndex,
        parseTravelMode(section.travelMode),
        section.sectionType.parseSectionType(),
        section.countryCode,
        section.simpleCategory.toSimpleCategory(),
        section.effectiveSpeedInKmh,
        section.delayInSeconds,
        section.magnitudeOfDelay,
        section.tec?.toTec()
    )
}

fun com.tomtom.online.sdk.routing.data.Tec.toTec(): Tec {
    // Causes are mapped one by one in their original order.
    return Tec(effectCode, causes.map { it.toCause() })
}

fun com.tomtom.online.sdk.routing.data.Cause.toCause(): Cause {
    return Cause(mainCauseCode, subCauseCode)
}

// Missing or unrecognised categories fall back to OTHER.
fun String?.toSimpleCategory(): SimpleCategory {

    // Matching is exact and case-sensitive. For example, "jam" in lower case hits no branch and
    // becomes OTHER. A null receiver also takes the else branch.
    return when (this) {
        "ROAD_CLOSURE" -> SimpleCategory.ROAD_CLOSURE
        "JAM" -> SimpleCategory.JAM
        "OTHER" -> SimpleCategory.OTHER
        "ROAD_WORK" -> SimpleCategory.ROAD_WORK
        else -> {
            SimpleCategory.OTHER
        }
    }
}
