/*
 * Pairs a facility type with a plug type as a serializable value that has no setters. The public
 * constructor sets both fields and the getters expose them. equals, hashCode and toString are all
 * derived from that same pair.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.charging;

import java.io.Serializable;

/**
 * POJO DTO class to encapsulate {@link NativeFacilityType} and {@link NativePlugType}
 */
public class NativeChargingConnection implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4936930262440754701L;
    private NativeFacilityType facilityType;
    private NativePlugType plugType;

    public NativeChargingConnection(NativeFacilityType facilityType, NativePlugType plugType) {
        super();
        this.facilityType = facilityType;
        this.plugType = plugType;
    }

    /**
     * Leaves both fields null and can only be called from inside this class.
     */
    private NativeChargingConnection() {
    }

    public NativeFacilityType getFacilityType() {
        return facilityType;
    }

    public NativePlugType getPlugType() {
        return plugType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NativeChargingConnection that = (NativeChargingConnection) o;

        // Enum constants are singletons, so comparing by identity is exact, and two null fields
        // also count as equal.
        if (facilityType != that.facilityType) return false;
        return plugType == that.plugType;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, matching equals, which tolerates null fields.
        int result = facilityType != null ? facilityType.hashCode() : 0;
        result = 31 * result + (plugType != null ? plugType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each field prints through its enum's toString, so the output shows text values such as
        // Battery_Exchange rather than constant names.
        return "NativeChargingConnection(facilityType=" + getFacilityType() + ", plugType=" + getPlugType() + ")";
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
