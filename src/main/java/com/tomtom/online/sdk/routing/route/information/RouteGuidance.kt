/*
 * Serializable holder for instructions and their instruction groups, both never null.
 */
package com.tomtom.online.sdk.routing.route.information

import java.io.Serializable

data class RouteGuidance(
    val instructions: List<Instruction>,
    val instructionGroups: List<InstructionGroup>
) : Serializable
