/*
 * Enumerates charging facility kinds, and each constant holds a mixed-case text value set by its
 * constructor. The overridden toString returns that value, so printing a constant shows the value,
 * not the constant name. The same happens when it is concatenated, as
 * NativeChargingConnection.toString does.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.charging;

/**
 * <p>
 * List of possible facility types:
 * <ul>
 * <li>BATTERY_EXCHANGE</li>
 * <li>CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW</li>
 * <li>CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW</li>
 * <li>CHARGE_DIRECT_CURRENT_AT_20KW</li>
 * <li>CHARGE_DIRECT_CURRENT_AT_50KW</li>
 * <li>CHARGE_DIRECT_CURRENT_ABOVE_50KW</li>
 * <li>CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW</li>
 * <li>CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW</li>
 * <li>CHARGE_100_TO_120V_1_PHASE_AT_8A</li>
 * <li>CHARGE_100_TO_120V_1_PHASE_AT_10A</li>
 * <li>CHARGE_100_TO_120V_1_PHASE_AT_12A</li>
 * <li>CHARGE_100_TO_120V_1_PHASE_AT_13A</li>
 * <li>CHARGE_100_TO_120V_1_PHASE_AT_16A</li>
 * <li>CHARGE_100_TO_120V_1_PHASE_AT_32A</li>
 * <li>CHARGE_200_TO_240V_1_PHASE_AT_8A</li>
 * <li>CHARGE_200_TO_240V_1_PHASE_AT_10A</li>
 * <li>CHARGE_200_TO_240V_1_PHASE_AT_12A</li>
 * <li>CHARGE_200_TO_240V_1_PHASE_AT_16A</li>
 * <li>CHARGE_200_TO_240V_1_PHASE_AT_20A</li>
 * <li>CHARGE_200_TO_240V_1_PHASE_AT_32A</li>
 * <li>CHARGE_200_TO_240V_1_PHASE_ABOVE_32A</li>
 * <li>CHARGE_200_TO_240V_3_PHASE_AT_16A</li>
 * <li>CHARGE_200_TO_240V_3_PHASE_AT_32A</li>
 * <li>CHARGE_380_TO_480V_3_PHASE_AT_16A</li>
 * <li>CHARGE_380_TO_480V_3_PHASE_AT_32A</li>
 * <li>CHARGE_380_TO_480V_3_PHASE_AT_63A</li>
 * </ul>
 */
public enum NativeFacilityType {
    /**
     * ordinal() and the order of values() follow this declaration order, not the order of the list
     * in the Javadoc above. Inserting or reordering constants shifts the ordinals of every
     * constant after the change.
     */
    BATTERY_EXCHANGE("Battery_Exchange"),
    CHARGE_100_TO_120V_1_PHASE_AT_8A("Charge_100_to_120V_1_Phase_at_8A"),
    CHARGE_100_TO_120V_1_PHASE_AT_10A("Charge_100_to_120V_1_Phase_at_10A"),
    CHARGE_100_TO_120V_1_PHASE_AT_12A("Charge_100_to_120V_1_Phase_at_12A"),
    CHARGE_100_TO_120V_1_PHASE_AT_13A("Charge_100_to_120V_1_Phase_at_13A"),
    CHARGE_100_TO_120V_1_PHASE_AT_16A("Charge_100_to_120V_1_Phase_at_16A"),
    CHARGE_100_TO_120V_1_PHASE_AT_32A("Charge_100_to_120V_1_Phase_at_32A"),
    CHARGE_200_TO_240V_1_PHASE_AT_8A("Charge_200_to_240V_1_Phase_at_8A"),
    CHARGE_200_TO_240V_1_PHASE_AT_10A("Charge_200_to_240V_1_Phase_at_10A"),
    CHARGE_200_TO_240V_1_PHASE_AT_12A("Charge_200_to_240V_1_Phase_at_12A"),
    CHARGE_200_TO_240V_1_PHASE_AT_16A("Charge_200_to_240V_1_Phase_at_16A"),
    CHARGE_200_TO_240V_1_PHASE_AT_20A("Charge_200_to_240V_1_Phase_at_20A"),
    CHARGE_200_TO_240V_1_PHASE_AT_32A("Charge_200_to_240V_1_Phase_at_32A"),
    CHARGE_200_TO_240V_1_PHASE_ABOVE_32A("Charge_200_to_240V_1_Phase_above_32A"),
    CHARGE_200_TO_240V_3_PHASE_AT_16A("Charge_200_to_240V_3_Phase_at_16A"),
    CHARGE_200_TO_240V_3_PHASE_AT_32A("Charge_200_to_240V_3_Phase_at_32A"),
    CHARGE_380_TO_480V_3_PHASE_AT_16A("Charge_380_to_480V_3_Phase_at_16A"),
    CHARGE_380_TO_480V_3_PHASE_AT_32A("Charge_380_to_480V_3_Phase_at_32A"),
    CHARGE_380_TO_480V_3_PHASE_AT_63A("Charge_380_to_480V_3_Phase_at_63A"),
    CHARGE_50_TO_500V_DIRECT_CURRENT_AT_62A_25KW("Charge_50_to_500V_Direct_Current_at_62A_25kW"),
    CHARGE_50_TO_500V_DIRECT_CURRENT_AT_125A_50KW("Charge_50_to_500V_Direct_Current_at_125A_50kW"),
    CHARGE_200_TO_450V_DIRECT_CURRENT_AT_200A_90KW("Charge_200_to_450V_Direct_Current_at_200A_90kW"),
    CHARGE_200_TO_480V_DIRECT_CURRENT_AT_255A_120KW("Charge_200_to_480V_Direct_Current_at_255A_120kW"),
    CHARGE_DIRECT_CURRENT_AT_20KW("Charge_Direct_Current_at_20kW"),
    CHARGE_DIRECT_CURRENT_AT_50KW("Charge_Direct_Current_at_50kW"),
    /**
     * The language allows a comma before the semicolon after the last constant, and it has no
     * effect.
     */
    CHARGE_DIRECT_CURRENT_ABOVE_50KW("Charge_Direct_Current_above_50kW"),;

    /**
     * Holds the text form for this constant; it is assigned once in the constructor and not
     * changed afterwards.
     */
    private String value;
    NativeFacilityType(String val) {
        this.value = val;
    }

    /**
     * Returns the stored text instead of name(); for example, CHARGE_DIRECT_CURRENT_AT_50KW prints
     * as Charge_Direct_Current_at_50kW. valueOf still matches only constant names, so calling it
     * with this text throws IllegalArgumentException. To turn the text back into a constant,
     * compare it against toString() of each entry in values().
     */
    @Override
    public String toString() {
        return value;
    }
}
