// Stand-in for the TomTom SDK's routing.data.RouteType; toString gives the request value.
package com.tomtom.online.sdk.routing.data;

public enum RouteType {
    FASTEST("fastest"), SHORTEST("shortest"), ECO("eco"), THRILLING("thrilling");

    private final String value;

    RouteType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
