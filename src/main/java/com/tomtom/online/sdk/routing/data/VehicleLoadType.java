/*
 * Maps each load type to a camel-case string returned by toString, e.g. US_HAZMAT_CLASS_3 gives
 * "USHazmatClass3". The constant names use underscores, while the returned strings do not.
 */
package com.tomtom.online.sdk.routing.data;

public enum VehicleLoadType {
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

    private String value;

    VehicleLoadType(final String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }


}
