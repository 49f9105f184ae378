/*
 * The base for leg and route summaries: length in meters, travel time and traffic delay as Joda
 * Seconds, departure and arrival times as strings, and battery consumption and remaining charge at
 * arrival in kWh. Each field is an Optional that starts absent. The constructor turns null
 * arguments into absent, while the private setters use Optional.of and so store a present value or
 * throw. NativeLegSummary and NativeRouteSummary reach the seven-argument constructor through
 * super.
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
public class NativeSummary implements Serializable {

    private static final long serialVersionUID = 6033644015280921551L;

    private Optional<Integer> lengthInMeters = Optional.absent();

    private Optional<Seconds> travelTime = Optional.absent();

    private Optional<Seconds> trafficDelay = Optional.absent();

    /**
     * Departure and arrival times are kept as the raw strings given; no parsing into a date type
     * happens here.
     */
    private Optional<String> departureTime = Optional.absent();

    private Optional<String> arrivalTime = Optional.absent();

    private Optional<Double> batteryConsumptionInkWh = Optional.absent();

    private Optional<Double> remainingChargeAtArrivalInkWh = Optional.absent();

    /**
     * For example, passing 1200 for lengthInMeters and null for trafficDelay leaves lengthInMeters
     * present with 1200 and trafficDelay absent.
     */
    public NativeSummary(Integer lengthInMeters, Seconds travelTime, Seconds trafficDelay, String departureTime, String arrivalTime, Double batteryConsumptionInkWh, Double remainingChargeAtArrivalInkWh) {
        this.lengthInMeters = Optional.fromNullable(lengthInMeters);
        this.travelTime = Optional.fromNullable(travelTime);
        this.trafficDelay = Optional.fromNullable(trafficDelay);
        this.departureTime = Optional.fromNullable(departureTime);
        this.arrivalTime = Optional.fromNullable(arrivalTime);
        this.batteryConsumptionInkWh = Optional.fromNullable(batteryConsumptionInkWh);
        this.remainingChargeAtArrivalInkWh = Optional.fromNullable(remainingChargeAtArrivalInkWh);
    }

    private void setLengthInMeters(int lengthInMeters) {
        this.lengthInMeters = Optional.of(lengthInMeters);
    }

    /**
     * The int is a count of seconds, converted with Seconds.seconds. A primitive argument cannot
     * be null, so the result is always present.
     */
    private void setTravelTime(int travelTime) {
        this.travelTime = Optional.of(Seconds.seconds(travelTime));
    }

    private void setTrafficDelay(int trafficDelay) {
        this.trafficDelay = Optional.of(Seconds.seconds(trafficDelay));
    }

    /**
     * Optional.of rejects null with a NullPointerException, whereas the constructor maps a null
     * time to absent. setArrivalTime behaves the same way.
     */
    private void setDepartureTime(String departureTime) {
        this.departureTime = Optional.of(departureTime);
    }

    private void setArrivalTime(String arrivalTime) {
        this.arrivalTime = Optional.of(arrivalTime);
    }

    private void setBatteryConsumptionInkWh(double batteryConsumptionInkWh) {
        this.batteryConsumptionInkWh = Optional.of(batteryConsumptionInkWh);
    }

    private void setRemainingChargeAtArrivalInkWh(double remainingChargeAtArrivalInkWh) {
        this.remainingChargeAtArrivalInkWh = Optional.of(remainingChargeAtArrivalInkWh);
    }
}
