/*
 * Lists road kinds to avoid, each with a camel-case text value that toString returns instead of
 * the constant name; for example, CAR_POOLS gives carpools.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

public enum NativeAvoidType {
    TOLL_ROADS("tollRoads"),
    MOTORWAYS("motorways"),
    FERRIES("ferries"),
    UNPAVED_ROADS("unpavedRoads"),
    CAR_POOLS("carpools"),
    ALREADY_USED_ROADS("alreadyUsedRoads"),
    BORDER_CROSSINGS("borderCrossings");

    private String value;

    NativeAvoidType(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }
}
