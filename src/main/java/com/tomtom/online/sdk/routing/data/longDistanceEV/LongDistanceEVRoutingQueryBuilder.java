/*
 * Collects the parameters of a long-distance electric-vehicle routing query in a fluent builder
 * and turns them into a LongDistanceEVRoutingQuery. The constructor, or the static create
 * shortcut, takes the eight values every query carries: origin, destination, the
 * speed-to-consumption map, the charge levels and the charging modes. Each optional with-method
 * stores one value in a field and returns this so calls can be chained, and any field never set
 * stays null. build reads every field at the moment it is called and passes them in a fixed
 * positional order to the query constructor.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV;

import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeChargingMode;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeAvoidType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeReportType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeRouteRepresentation;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeRouteType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeSectionType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeTravelMode;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeVehicleAdrTunnelRestrictionCode;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeVehicleLoadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The setters override the interface methods with this concrete builder as the return type, so a
 * chain of calls keeps the builder type and build stays reachable at its end.
 */
public class LongDistanceEVRoutingQueryBuilder implements ILongDistanceEVRoutingQuery {

    private LatLng origin;

    private LatLng destination;

    /**
     * Passed to the query exactly as given; the builder neither sorts, copies nor checks its
     * entries.
     */
    private Map<Double, Double> speedConsumptionInKWhPerHundredKm;

    private Double currentChargeInKWh;

    private Double maxChargeInkWh;

    private Double minChargeAtDestinationInkWh;

    private Double minChargeAtChargingStopsInkWh;

    private List<NativeChargingMode> chargingModes;

    private NativeReportType report;

    /**
     * Kept as a plain string; nothing here parses or checks its format.
     */
    private String departAt;

    private NativeRouteType routeType;

    private Boolean traffic;

    /**
     * Stays null until withAvoidType creates a list or withAvoidTypes assigns one, so a query with
     * no avoid types gets null rather than an empty list.
     */
    private List<NativeAvoidType> avoidTypes;

    private NativeTravelMode travelMode;

    private Integer vehicleMaxSpeedInKph;

    private Integer vehicleWeightInKg;

    private Integer vehicleAxleWeightInKg;

    private Double vehicleLengthInMeters;

    private Double vehicleWidthInMeters;

    private Double vehicleHeightInMeters;

    private Boolean isVehicleCommercial;

    private NativeVehicleLoadType vehicleLoadType;

    private NativeVehicleAdrTunnelRestrictionCode vehicleAdrTunnelRestrictionCode;

    private Double accelerationEfficiency;

    private Double decelerationEfficiency;

    private Double uphillEfficiency;

    private Double downhillEfficiency;

    private Double auxiliaryPowerInKW;

    /**
     * avoidVignettes, allowVignettes and avoidAreas follow the same rule as avoidTypes: null until
     * their single-item adder creates a list or their list setter assigns one.
     */
    private List<String> avoidVignettes;

    private List<String> allowVignettes;

    private List<BoundingBox> avoidAreas;

    private NativeRouteRepresentation routeRepresentation;

    private Integer vehicleHeading;

    private NativeSectionType sectionType;

    /**
     * Stores the required values without null or range checks, and keeps the Map and List
     * references rather than copies, so changes the caller makes to them before build show up in
     * the query.
     */
    public LongDistanceEVRoutingQueryBuilder(LatLng origin, LatLng destination, Map<Double, Double> speedConsumptionInKWhPerHundredKm,
                                             Double currentChargeInKWh, Double maxChargeInkWh, Double minChargeAtDestinationInkWh,
                                             Double minChargeAtChargingStopsInkWh, List<NativeChargingMode> chargingModes) {
        this.origin = origin;
        this.destination = destination;
        this.speedConsumptionInKWhPerHundredKm = speedConsumptionInKWhPerHundredKm;
        this.currentChargeInKWh = currentChargeInKWh;
        this.maxChargeInkWh = maxChargeInkWh;
        this.minChargeAtDestinationInkWh = minChargeAtDestinationInkWh;
        this.minChargeAtChargingStopsInkWh = minChargeAtChargingStopsInkWh;
        this.chargingModes = chargingModes;
    }

    /**
     * Every with-method follows this pattern: overwrite one field and return this, so calling one
     * twice keeps only the last value and passing null clears an earlier setting.
     */
    @Override
    public LongDistanceEVRoutingQueryBuilder withReport(NativeReportType report) {
        this.report = report;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withDepartAt(String departAt) {
        this.departAt = departAt;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withRouteType(NativeRouteType routeType) {
        this.routeType = routeType;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withTraffic(Boolean traffic) {
        this.traffic = traffic;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withAvoidType(NativeAvoidType avoidType) {
        // Creates the list on first use; a null argument is still appended as an element.
        if (avoidTypes == null) {
            avoidTypes = new ArrayList<NativeAvoidType>();
        }
        // If withAvoidTypes ran earlier, this appends into the list the caller passed, and a list
        // that does not support add would throw UnsupportedOperationException here.
        avoidTypes.add(avoidType);
        return this;
    }

    public LongDistanceEVRoutingQueryBuilder withAvoidTypes(List<NativeAvoidType> avoidTypes) {
        // Replaces the whole list, dropping items from earlier withAvoidType calls:
        // withAvoidType(A) followed by withAvoidTypes([B]) leaves [B], while the reverse order
        // leaves [B, A].
        this.avoidTypes = avoidTypes;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withTravelMode(NativeTravelMode travelMode) {
        this.travelMode = travelMode;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph) {
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleWeightInKg(Integer vehicleWeightInKg) {
        this.vehicleWeightInKg = vehicleWeightInKg;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg) {
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleLengthInMeters(Double vehicleLengthInMeters) {
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleWidthInMeters(Double vehicleWidthInMeters) {
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleHeightInMeters(Double vehicleHeightInMeters) {
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withIsVehicleCommercial(Boolean isVehicleCommercial) {
        this.isVehicleCommercial = isVehicleCommercial;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleLoadType(NativeVehicleLoadType vehicleLoadType) {
        this.vehicleLoadType = vehicleLoadType;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleAdrTunnelRestrictionCode(NativeVehicleAdrTunnelRestrictionCode vehicleAdrTunnelRestrictionCode) {
        this.vehicleAdrTunnelRestrictionCode = vehicleAdrTunnelRestrictionCode;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withAccelerationEfficiency(Double accelerationEfficiency) {
        this.accelerationEfficiency = accelerationEfficiency;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withDecelerationEfficiency(Double decelerationEfficiency) {
        this.decelerationEfficiency = decelerationEfficiency;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withUphillEfficiency(Double uphillEfficiency) {
        this.uphillEfficiency = uphillEfficiency;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withDownhillEfficiency(Double downhillEfficiency) {
        this.downhillEfficiency = downhillEfficiency;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withAuxiliaryPowerInKW(Double auxiliaryPowerInKW) {
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        return this;
    }

    public LongDistanceEVRoutingQueryBuilder withAvoidVignette(String avoidVignette) {
        // Same lazy creation as withAvoidType: the first call makes a new ArrayList, later calls
        // append, and a later withAvoidVignettes replaces them all.
        if (avoidVignettes == null) {
            avoidVignettes = new ArrayList<String>();
        }
        avoidVignettes.add(avoidVignette);
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withAvoidVignettes(List<String> avoidVignettes) {
        // Stores the caller's list itself, so a following withAvoidVignette adds to that same
        // list.
        this.avoidVignettes = avoidVignettes;
        return this;
    }

    public LongDistanceEVRoutingQueryBuilder withAllowVignette(String allowVignette) {
        // The first call creates the list and later calls append; withAllowVignettes afterwards
        // discards these entries.
        if (allowVignettes == null) {
            allowVignettes = new ArrayList<String>();
        }
        allowVignettes.add(allowVignette);
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withAllowVignettes(List<String> allowVignettes) {
        this.allowVignettes = allowVignettes;
        return this;
    }

    public LongDistanceEVRoutingQueryBuilder withAvoidArea(BoundingBox avoidArea) {
        // The first call creates the list and later calls append one box each; withAvoidAreas
        // afterwards replaces the whole list.
        if (avoidAreas == null) {
            avoidAreas = new ArrayList<BoundingBox>();
        }
        avoidAreas.add(avoidArea);
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withAvoidAreas(List<BoundingBox> avoidAreas) {
        this.avoidAreas = avoidAreas;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withRouteRepresentation(NativeRouteRepresentation routeRepresentation) {
        this.routeRepresentation = routeRepresentation;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withVehicleHeading(Integer vehicleHeading) {
        this.vehicleHeading = vehicleHeading;
        return this;
    }

    @Override
    public LongDistanceEVRoutingQueryBuilder withSectionType(NativeSectionType sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    /**
     * Forwards its eight arguments to the constructor in the same order and adds nothing else.
     */
    public static LongDistanceEVRoutingQueryBuilder create(LatLng origin, LatLng destination, Map<Double, Double> speedConsumptionInKWhPerHundredKm,
                                                           Double currentChargeInKWh, Double maxChargeInkWh, Double minChargeAtDestinationInkWh,
                                                           Double minChargeAtChargingStopsInkWh, List<NativeChargingMode> chargingModes) {

        return new LongDistanceEVRoutingQueryBuilder(origin, destination, speedConsumptionInKWhPerHundredKm, currentChargeInKWh, maxChargeInkWh,
                minChargeAtDestinationInkWh, minChargeAtChargingStopsInkWh, chargingModes);
    }

    /**
     * Can be called more than once; each call constructs a new query from the current fields, so
     * values set between calls appear only in later queries. No validation happens here.
     */
    public LongDistanceEVRoutingQuery build() {

        // The argument order must match the query constructor exactly; neighbouring parameters
        // often share a type, such as the Double dimensions and efficiencies, so a swap would
        // still compile but send a value to the wrong parameter.
        return new LongDistanceEVRoutingQuery(origin, destination, speedConsumptionInKWhPerHundredKm, currentChargeInKWh, maxChargeInkWh,
                minChargeAtDestinationInkWh, minChargeAtChargingStopsInkWh, chargingModes, report, departAt, routeType, traffic, avoidTypes, travelMode,
                vehicleMaxSpeedInKph, vehicleWeightInKg, vehicleAxleWeightInKg, vehicleLengthInMeters, vehicleWidthInMeters, vehicleHeightInMeters,
                isVehicleCommercial, vehicleLoadType, vehicleAdrTunnelRestrictionCode, accelerationEfficiency, decelerationEfficiency, uphillEfficiency,
                downhillEfficiency, auxiliaryPowerInKW, avoidVignettes, allowVignettes, avoidAreas, routeRepresentation, vehicleHeading, sectionType);
    }
}
