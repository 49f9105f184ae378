/*
 * Route representation options whose toString returns a lowercase string instead of the constant
 * name.
 */
package com.tomtom.online.sdk.routing.data;

public enum RouteRepresentation {
    NONE("none"),
    POLYLINE("polyline");

    private String value;

    RouteRepresentation(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
