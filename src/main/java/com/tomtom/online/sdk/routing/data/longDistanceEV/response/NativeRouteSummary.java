/*
 * A route-wide summary: the NativeSummary fields plus a total charging time in Joda Seconds, which
 * is absent until set. NativeFullRoute holds one of these as its optional summary.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import com.google.common.base.Optional;

import java.io.Serializable;

import org.joda.time.Seconds;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class NativeRouteSummary extends NativeSummary implements Serializable {

    private static final long serialVersionUID = -2834984250273061095L;

    private Optional<Seconds> totalChargingTime = Optional.absent();

    /**
     * Passes the seven common values to NativeSummary in its parameter order, then wraps
     * totalChargingTime; a null value gives absent.
     */
    public NativeRouteSummary(Integer lengthInMeters, Seconds travelTime, Seconds trafficDelay, String departureTime, String arrivalTime, Double batteryConsumptionInkWh, Double remainingChargeAtArrivalInkWh, Seconds totalChargingTime) {
        super(lengthInMeters, travelTime, trafficDelay, departureTime, arrivalTime, batteryConsumptionInkWh, remainingChargeAtArrivalInkWh);
        this.totalChargingTime = Optional.fromNullable(totalChargingTime);
    }

    /**
     * The int counts seconds, so 3600 becomes Seconds.seconds(3600), and the field is always
     * present after the call.
     */
    private void setTotalChargingTime(int totalChargingTime) {
        this.totalChargingTime = Optional.of(Seconds.seconds(totalChargingTime));
    }
}
