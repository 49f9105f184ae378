/*
 * Section kinds mapped to camel-case strings that toString returns; UNDEFINED maps to null.
 */
package com.tomtom.online.sdk.routing.data;

public enum SectionType {

    UNDEFINED(null),
    CAR_TRAIN("carTrain"),
    COUNTRY("country"),
    FERRY("ferry"),
    MOTORWAY("motorway"),
    PEDESTRIAN("pedestrian"),
    TOLL_ROAD("tollRoad"),
    TOLL_VIGNETTE("tollVignette"),
    TRAFFIC("traffic"),
    TRAVEL_MODE("travelMode"),
    TUNNEL("tunnel");

    private String value;

    SectionType(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns null for UNDEFINED, so string concatenation yields "null".
        return value;
    }
}
