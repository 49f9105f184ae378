package com.tomtom.online.sdk.routing.data;

/**
 * If <code>CODED</code> is selected, the instruction message properties in the response contain a marker that can be used to dynamically translate the instruction message (i.e. to give turn instructions at junction in another language).
 * If <code>TEXT</code> is selected, the instruction message is returned in a human readable text.
 * If <code>TAGGED</code> is selected, the instruction message is returned as a tagged text that can be further formatted.
 */
public enum InstructionsType {
    /**
     * NONE carries null, so its toString returns null rather than a name.
     */
    NONE(null),
    CODED("coded"),
    TEXT("text"),
    TAGGED("tagged");

    private String value;

    InstructionsType(final String value) {
        this.value = value;
    }

    /**
     * Returns the lowercase request value, not the constant name.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
