/*
 * Bundles a list of charging connections with a charging curve made of support points. The
 * constructor stores both list references and the getters return them. equals and hashCode compare
 * the two lists element by element.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.charging;

import java.util.List;

/**
 * POJO DTO class to encapsulate all possible charging modes for long distance routing
 */
public class NativeChargingMode {

    private List<NativeChargingConnection> chargingConnections;
    private List<NativeChargingCurveSupportPoint> chargingCurve;

    public NativeChargingMode(List<NativeChargingConnection> chargingConnections, List<NativeChargingCurveSupportPoint> chargingCurve) {
        this.chargingConnections = chargingConnections;
        this.chargingCurve = chargingCurve;
    }

    public List<NativeChargingConnection> getChargingConnections() {
        return chargingConnections;
    }

    public List<NativeChargingCurveSupportPoint> getChargingCurve() {
        return chargingCurve;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NativeChargingMode that = (NativeChargingMode) o;

        // List.equals depends on order and uses each element's own equals. A null list in this
        // object throws NullPointerException here and in hashCode.
        if (!chargingConnections.equals(that.chargingConnections)) return false;
        return chargingCurve.equals(that.chargingCurve);
    }

    @Override
    public int hashCode() {
        int result = chargingConnections.hashCode();
        result = 31 * result + chargingCurve.hashCode();
        return result;
    }
}
