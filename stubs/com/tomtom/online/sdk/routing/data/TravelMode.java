// Stand-in for the TomTom SDK's routing.data.TravelMode; toString gives the request value.
package com.tomtom.online.sdk.routing.data;

public enum TravelMode {
    UNKNOWN(null), CAR("car"), TRUCK("truck"), TAXI("taxi"), BUS("bus"), VAN("van"), MOTORCYCLE("motorcycle"),
    BICYCLE("bicycle"), PEDESTRIAN("pedestrian"), OTHER("other");

    private final String value;

    TravelMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
