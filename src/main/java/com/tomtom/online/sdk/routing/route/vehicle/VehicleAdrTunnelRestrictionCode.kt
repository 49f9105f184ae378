package com.tomtom.online.sdk.routing.route.vehicle

/**
 * Tunnel restriction code for the ADR.
 */
enum class VehicleAdrTunnelRestrictionCode {
    /**
     * UNDEFINED has ordinal 0; reordering constants changes every later ordinal.
     */
    UNDEFINED,
    B,
    C,
    D,
    E
}
