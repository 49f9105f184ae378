package com.tomtom.online.sdk.routing.route.information

import com.tomtom.online.sdk.common.location.LatLng
import java.io.Serializable

/**
 * An object that represent Instruction object
 */
data class Instruction(
    val routeOffsetInMeters: Int,
    val travelTimeInSeconds: Int,
    val point: LatLng?,
    val instructionType: String?,
    val street: String?,
    val roadNumbers: List<String>,
    val exitNumber: String?,
    val countryCode: String?,
    val signpostText: String?,
    val junctionType: String?,
    val turnAngleInDecimalDegrees: Int,
    val roundaboutExitNumber: Int,
    val isPossibleToCombineWithNext: Boolean,
    val drivingSide: String?,
    val maneuver: String?,
    val message: String?,
    val combinedMessage: String?
) : Serializable
