/*
 * Pairs each engine type with a lowercase string returned by toString, e.g. ELECTRIC gives
 * "electric".
 */
package com.tomtom.online.sdk.routing.data;

public enum VehicleEngineType {
    COMBUSTION("combustion"),
    ELECTRIC("electric");

    private String value;

    VehicleEngineType(final String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }


}
