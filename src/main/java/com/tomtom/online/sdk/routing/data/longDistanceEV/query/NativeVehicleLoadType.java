/*
 * Hazardous load categories, each with a text value that toString returns. US_HAZMAT_CLASS_3
 * prints as USHazmatClass3, and OTHER_HAZMAT_HARMFUL_TO_WATER prints as otherHazmatHarmfulToWater.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.query;

public enum NativeVehicleLoadType {
    US_HAZMAT_CLASS_1("USHazmatClass1"),
    US_HAZMAT_CLASS_2("USHazmatClass2"),
    US_HAZMAT_CLASS_3("USHazmatClass3"),
    US_HAZMAT_CLASS_4("USHazmatClass4"),
    US_HAZMAT_CLASS_5("USHazmatClass5"),
    US_HAZMAT_CLASS_6("USHazmatClass6"),
    US_HAZMAT_CLASS_7("USHazmatClass7"),
    US_HAZMAT_CLASS_8("USHazmatClass8"),
    US_HAZMAT_CLASS_9("USHazmatClass9"),
    OTHER_HAZMAT_EXPLOSIVE("otherHazmatExplosive"),
    OTHER_HAZMAT_GENERAL("otherHazmatGeneral"),
    OTHER_HAZMAT_HARMFUL_TO_WATER("otherHazmatHarmfulToWater");

    /**
     * valueOf expects the constant name, not this text, so mapping toString output back to a
     * constant needs a search over values().
     */
    private String value;
    NativeVehicleLoadType(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }
}
