/*
 * Route section kinds, each paired with a camel-case text value that toString returns; for
 * example, TOLL_VIGNETTE gives tollVignette. name() and valueOf still use the constant names.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

public enum NativeSectionType {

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

    NativeSectionType(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }
}
