/*
 * Adds the charging stop at the end of the leg to the shared NativeSummary fields, held as an
 * Optional that starts absent. The constructor passes the seven common values to the superclass
 * first and then wraps the charging information.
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
public class NativeLegSummary extends NativeSummary implements Serializable {

    private static final long serialVersionUID = 387411549948729593L;

    private Optional<NativeChargingInformationAtEndOfLeg> chargingInformationAtEndOfLeg = Optional.absent();

    /**
     * The argument order must match NativeSummary's constructor: length, travel time, traffic
     * delay, departure, arrival, consumption, remaining charge. Java requires the super call
     * before this class's own field is set.
     */
    public NativeLegSummary(Integer lengthInMeters, Seconds travelTime, Seconds trafficDelay, String departureTime, String arrivalTime, Double batteryConsumptionInkWh, Double remainingChargeAtArrivalInkWh, NativeChargingInformationAtEndOfLeg chargingInformationAtEndOfLeg) {
        super(lengthInMeters, travelTime, trafficDelay, departureTime, arrivalTime, batteryConsumptionInkWh, remainingChargeAtArrivalInkWh);
        this.chargingInformationAtEndOfLeg = Optional.fromNullable(chargingInformationAtEndOfLeg);
    }

    /**
     * Unlike the setters that take primitive ints, this one accepts null and then resets the value
     * to absent.
     */
    private void setChargingInformationAtEndOfLeg(NativeChargingInformationAtEndOfLeg chargingInformationAtEndOfLeg) {
        this.chargingInformationAtEndOfLeg = Optional.fromNullable(chargingInformationAtEndOfLeg);
    }
}
