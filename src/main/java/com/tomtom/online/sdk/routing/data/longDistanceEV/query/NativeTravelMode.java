/*
 * Single-constant enum; toString returns car instead of the constant name CAR.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

public enum NativeTravelMode {
    CAR("car");

    private String value;
    NativeTravelMode(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }
}
