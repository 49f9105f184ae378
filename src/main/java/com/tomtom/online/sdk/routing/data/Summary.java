/*
 * Serializable summary of one route: its length, travel times under different traffic assumptions,
 * traffic delay, fuel or battery use, and deviation distance, time and point. The fields are
 * protected and are set either all at once through the full constructor or left at their Java
 * defaults by the no-argument constructor. Departure and arrival times are stored as raw strings,
 * and the zone-aware getters parse them again on every call. toString reads the stored values
 * without parsing the time strings, so printing a summary never triggers date parsing.
 */
package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.util.DateFormatter;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.joda.time.DateTime;

public class Summary implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized summaries readable after compatible changes to the
     * class, because Java would otherwise compute a new ID from the class shape.
     */
    private static final long serialVersionUID = 6033644015280921551L;
    /**
     * Each summary builds its own SimpleDateFormat, so no formatter instance is shared between
     * summaries. The pattern has second precision and a numeric zone suffix.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    protected int lengthInMeters;

    protected int travelTimeInSeconds;

    protected int trafficDelayInSeconds;

    /**
     * Kept as the unparsed string; getRawDepartureTime returns it as is, and
     * getDepartureTimeWithZone parses it.
     */
    protected String departureTime;

    protected String arrivalTime;

    protected int noTrafficTravelTimeInSeconds;

    protected int historicTrafficTravelTimeInSeconds;

    protected int liveTrafficIncidentsTravelTimeInSeconds;

    protected float fuelConsumptionInLiters;

    protected float batteryConsumptionInkWh;

    protected int deviationDistance;

    protected int deviationTime;

    /**
     * Object reference left null by the no-argument constructor and by callers that pass null.
     */
    protected LatLng deviationPoint;

    @Override
    public String toString() {
        // The two time fields are printed raw, with no DateFormatter call, so a malformed time
        // string still prints.
        return "Summary(" +
                       "dateFormat=" + getDateFormat() +
                       ", lengthInMeters=" + getLengthInMeters() +
                       ", travelTimeInSeconds=" + getTravelTimeInSeconds() +
                       ", trafficDelayInSeconds=" + getTrafficDelayInSeconds() +
                       ", departureTime=" + departureTime +
                       ", arrivalTime=" + arrivalTime +
                       ", noTrafficTravelTimeInSeconds=" + getNoTrafficTravelTimeInSeconds() +
                       ", historicTrafficTravelTimeInSeconds=" + getHistoricTrafficTravelTimeInSeconds() +
                       ", liveTrafficIncidentsTravelTimeInSeconds=" + getLiveTrafficIncidentsTravelTimeInSeconds() +
                       ", fuelConsumptionInLiters=" + getFuelConsumptionInLiters() +
                       ", batteryConsumptionInkWh=" + getBatteryConsumptionInkWh() +
                       ", deviationDistance=" + getDeviationDistance() +
                       ", deviationTime=" + getDeviationTime() +
                       ", deviationPoint=" + getDeviationPoint() +
               ")";
    }


    public Summary() {
    }

    /**
     * Stores every argument unchanged with no validation, so negative values or null strings pass
     * straight through to the getters.
     */
    public Summary(int lengthInMeters, int travelTimeInSeconds, int trafficDelayInSeconds, String departureTime, String arrivalTime, int noTrafficTravelTimeInSeconds, int historicTrafficTravelTimeInSeconds, int liveTrafficIncidentsTravelTimeInSeconds, float fuelConsumptionInLiters, float batteryConsumptionInkWh, int deviationDistance, int deviationTime, LatLng deviationPoint) {
        this.lengthInMeters = lengthInMeters;
        this.travelTimeInSeconds = travelTimeInSeconds;
        this.trafficDelayInSeconds = trafficDelayInSeconds;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.noTrafficTravelTimeInSeconds = noTrafficTravelTimeInSeconds;
        this.historicTrafficTravelTimeInSeconds = historicTrafficTravelTimeInSeconds;
        this.liveTrafficIncidentsTravelTimeInSeconds = liveTrafficIncidentsTravelTimeInSeconds;
        this.fuelConsumptionInLiters = fuelConsumptionInLiters;
        this.batteryConsumptionInkWh = batteryConsumptionInkWh;
        this.deviationDistance = deviationDistance;
        this.deviationTime = deviationTime;
        this.deviationPoint = deviationPoint;
    }

    /**
     * Returns the instance's own formatter, so callers that change its pattern or zone change it
     * for this summary too.
     */
    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public int getLengthInMeters() {
        return lengthInMeters;
    }

    public int getTravelTimeInSeconds() {
        return travelTimeInSeconds;
    }

    public int getTrafficDelayInSeconds() {
        return trafficDelayInSeconds;
    }

    public String getRawDepartureTime() {
        return departureTime;
    }

    public DateTime getDepartureTimeWithZone() {
        // A new DateFormatter is created per call and the result is not cached, so repeated calls
        // parse the string each time.
        return new DateFormatter().formatWithTimeZone(departureTime);
    }

    public String getRawArrivalTime() {
        return arrivalTime;
    }

    public DateTime getArrivalTimeWithZone() {
        // Same per-call parsing as the departure time, applied to the stored arrival string.
        return new DateFormatter().formatWithTimeZone(arrivalTime);
    }

    public int getNoTrafficTravelTimeInSeconds() {
        return noTrafficTravelTimeInSeconds;
    }

    public int getHistoricTrafficTravelTimeInSeconds() {
        return historicTrafficTravelTimeInSeconds;
    }

    public int getLiveTrafficIncidentsTravelTimeInSeconds() {
        return liveTrafficIncidentsTravelTimeInSeconds;
    }

    public float getFuelConsumptionInLiters() {
        return fuelConsumptionInLiters;
    }

    public float getBatteryConsumptionInkWh() {
        return batteryConsumptionInkWh;
    }

    public int getDeviationDistance() {
        return deviationDistance;
    }

    public int getDeviationTime() {
        return deviationTime;
    }

    public LatLng getDeviationPoint() {
        return deviationPoint;
    }


}
