package com.tomtom.online.sdk.routing.route.information

import java.io.Serializable

/**
 * An object that represent group of instruction.
 */
data class InstructionGroup(
    val firstInstructionIndex: Int = 0,
    val lastInstructionIndex: Int = 0,
    val groupMessage: String?,
    val groupLengthInMeters: Int = 0
) : Serializable
