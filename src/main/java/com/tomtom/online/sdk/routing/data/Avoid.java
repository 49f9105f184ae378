package com.tomtom.online.sdk.routing.data;

/*
 * Try to avoid the selected types of roads. For routeType=eco no other values
 * than "motorways" or "tollRoads" are allowed. Motorways has a higher priority
 * than tollRoads.<br>
 * Keys:<br>
 * - 'tollRoads': Avoids the roads marked as "Toll Roads".<br>
 * - 'motorways': Avoids the roads marked as "Motorways".<br>
 * - 'ferries': Avoids the ferries.<br>
 * - 'unpavedRoads': Avoids the roads marked as "Unpaved Roads".<br>
 * - 'carpools': Avoids the roads where only cars with multiple occupancy are
 * allowed.<br>
 * - 'alreadyUsedRoads': Tries to avoid roads used previously in any alternative
 * for the same routing request.<br>
 * - 'borderCrossings': Avoids the roads involving crossing any border line.<br>
 */

public enum Avoid {
    /**
     * The default value.
     */
    NONE(null),
    /**
     * The strings are the request keys listed above. NONE maps to null and stands for no
     * avoidance.
     */
    TOLL_ROADS("tollRoads"),
    MOTORWAYS("motorways"),
    FERRIES("ferries"),
    UNPAVED_ROADS("unpavedRoads"),
    CAR_POOLS("carpools"),
    ALREADY_USED_ROADS("alreadyUsedRoads"),
    BORDER_CROSSINGS("borderCrossings");

    private String value;

    Avoid(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the request key rather than the constant name. For NONE it returns null, so
        // check before concatenating or sending.
        return value;
    }
}
