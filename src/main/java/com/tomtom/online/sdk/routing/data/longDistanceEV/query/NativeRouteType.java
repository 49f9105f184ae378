/*
 * Single-constant enum; toString returns fastest rather than the constant name FASTEST.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

public enum NativeRouteType {
    FASTEST("fastest");

    private String value;

    NativeRouteType(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }
}
