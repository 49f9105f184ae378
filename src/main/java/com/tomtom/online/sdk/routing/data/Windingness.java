package com.tomtom.online.sdk.routing.data;

public enum Windingness {
    /**
     * UNDEFINED carries a null value, so its toString returns null, and string concatenation
     * renders it as "null".
     */
    UNDEFINED(null),
    LOW("low"),
    NORMAL("normal"),
    HIGH("high");

    private String value;

    Windingness(final String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }


}
