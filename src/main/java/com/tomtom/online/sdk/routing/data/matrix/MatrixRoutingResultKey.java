/*
 * Holds a fixed origin and destination LatLng pair; Lombok-generated equals and hashCode compare
 * both fields, so keys built from equal points match, for example when looking up entries in a
 * map.
 */
package com.tomtom.online.sdk.routing.data.matrix;

import com.tomtom.online.sdk.common.location.LatLng;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class MatrixRoutingResultKey {

    private final LatLng origin;
    private final LatLng destination;

    public MatrixRoutingResultKey(final LatLng origin, final LatLng destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public LatLng getDestination() {
        return destination;
    }
}
