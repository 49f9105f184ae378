/*
 * Two route output forms; toString returns the camel-case value, so SUMMARY_ONLY prints as
 * summaryOnly rather than its constant name.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

public enum NativeRouteRepresentation {
    POLYLINE("polyline"),
    SUMMARY_ONLY("summaryOnly");

    private String value;
        NativeRouteRepresentation(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }
}
