package com.tomtom.online.sdk.routing.data;

/**
 * Depending on if your transport of dangerous goods crosses tunnels,
 * you might be affected by a restriction code specified in European Agreement concerning
 * the International Carriage of Dangerous Goods by Road (ADR) legislation.
 */
public enum AdrTunnelRestrictionCode {
    /**
     * Only categories B to E exist; no constant means "no restriction".
     */
    B, C, D, E
}
