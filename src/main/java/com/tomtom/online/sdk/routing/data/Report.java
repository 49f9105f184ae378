package com.tomtom.online.sdk.routing.data;

/**
 * Enumeration of types of findRoute report to select from.
 */
public enum Report {
    /**
     * NONE carries null, so toString returns null.
     */
    NONE(null),
    EFFECTIVE_SETTINGS("effectiveSettings");

    private String value;

    Report(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
