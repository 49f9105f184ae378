package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Engine types to be set in the vehicle.
 */
enum class VehicleEngineType {
    /**
     * UNDEFINED has ordinal 0; appending new types keeps existing ordinals unchanged.
     */
    UNDEFINED,
    COMBUSTION,
    ELECTRIC
}
