package com.tomtom.online.sdk.routing.route.calculation

/**
 * Describes what kind of instructions should be returned with routing.
 */
enum class InstructionsType {
    /**
     * Each constant has a same-named native counterpart in toNativeInstructionsType.
     */
    NONE, CODED, TEXT, TAGGED
}
