/*
 * Hilliness levels; toString returns the lowercase request value, or null for UNDEFINED.
 */
package com.tomtom.online.sdk.routing.data;

public enum Hilliness {
    UNDEFINED(null),
    LOW("low"),
    NORMAL("normal"),
    HIGH("high");

    private String value;

    Hilliness(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
