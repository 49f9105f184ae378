/*
 * Single-constant enum whose toString yields effectiveSettings rather than the constant name
 * EFFECTIVE_SETTINGS.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

public enum NativeReportType {

    EFFECTIVE_SETTINGS("effectiveSettings");

    private String value;

    NativeReportType(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }
}
