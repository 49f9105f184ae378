package com.tomtom.online.sdk.routing.data.longDistanceEV.charging;

import org.joda.time.Seconds;

/**
 * <p>
 * Each support point defines the point on the charging curve where the battery has been charged by
 * chargeInkWh within timeToCharge.
 * </p>
 * <p>
 * For example:
 * The support point (chargeInkWh=0.000, timeToCharge=0) says that
 * the battery is empty when the charging starts.
 * </p>
 * <p>
 * The support point (chargeInkWh=5.000, timeToCharge=300) says that
 * the battery was charged by 5 kWh in 5 minutes.
 * </p>
 * <p>
 * The support point (chargeInkWh=35.000, timeToCharge=2400) says that
 * the battery was charged by 35 kWh in 40 minutes.
 * </p>
 */
public class NativeChargingCurveSupportPoint {

    /**
     * Both fields must be non-null, because equals and hashCode dereference them without checks.
     */
    private Double chargeInkWh;
    private Seconds timeToCharge;

    /**
     * Values are stored as given; no range, sign or ordering against other points is checked.
     */
    public NativeChargingCurveSupportPoint(Double chargeInkWh, Seconds timeToCharge) {
        this.chargeInkWh = chargeInkWh;
        this.timeToCharge = timeToCharge;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NativeChargingCurveSupportPoint that = (NativeChargingCurveSupportPoint) o;

        // Double.equals compares bit patterns, so 0.0 and -0.0 differ while two NaN values match.
        if (!chargeInkWh.equals(that.chargeInkWh)) return false;
        return timeToCharge.equals(that.timeToCharge);
    }

    @Override
    public int hashCode() {
        int result = chargeInkWh.hashCode();
        result = 31 * result + timeToCharge.hashCode();
        return result;
    }
}
