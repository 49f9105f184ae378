package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

/**
 * ADR restrictions of a vehicle for determining whether certain tunnels are passable. ADR is an abbreviation of
 * "Accord european relatif au transport international des marchandises dangereuses par route" (European Agreement
 * concerning the International Carriage of Dangerous Goods by Road).
 */
public enum NativeVehicleAdrTunnelRestrictionCode {
    /**
     * There is no wire string or toString override, so the text form equals name(), e.g. "B".
     */
    B,
    C,
    D,
    E
}
