/*
 * Maps each constant to a lowercase string that toString returns, e.g. ALL gives "all".
 */
package com.tomtom.online.sdk.routing.data;

public enum TravelTimeType {
    NONE("none"),
    ALL("all");

    private String value;

    TravelTimeType(final String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }


}
