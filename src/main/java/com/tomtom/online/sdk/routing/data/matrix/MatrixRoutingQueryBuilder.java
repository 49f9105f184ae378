/*
 * Collects matrix routing options one at a time and turns them into a MatrixRoutingQuery. A chain
 * starts with create or the constructor, which take the origin and destination lists, continues
 * with any of the with setters, and ends with build. Options never set stay null and are passed to
 * the query as null. Each setter returns the same builder, so a later call for the same option
 * replaces the earlier value. build can be called more than once, and each call makes a new query
 * from the current values.
 */
package com.tomtom.online.sdk.routing.data.matrix;

import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.data.SpeedToConsumptionMap;
import com.tomtom.online.sdk.routing.data.AdrTunnelRestrictionCode;
import com.tomtom.online.sdk.routing.data.Avoid;
import com.tomtom.online.sdk.routing.data.Hilliness;
import com.tomtom.online.sdk.routing.data.RouteType;
import com.tomtom.online.sdk.routing.data.TravelMode;
import com.tomtom.online.sdk.routing.data.VehicleEngineType;
import com.tomtom.online.sdk.routing.data.VehicleLoadType;
import com.tomtom.online.sdk.routing.data.Windingness;

import java.util.Date;
import java.util.List;

public class MatrixRoutingQueryBuilder {
    /**
     * Held by reference and handed to every built query, so all queries from one builder share
     * these two list objects.
     */
    private List<LatLng> origins;
    private List<LatLng> destinations;
    /**
     * Every option field below has a reference type, so null means not set; none has a default
     * here.
     */
    private Date departAt;
    private RouteType routeType;
    private Boolean considerTraffic;
    private Avoid avoidType;
    private List<Avoid> avoidList;
    private TravelMode travelMode;
    private Hilliness hilliness;
    private Windingness windingness;
    private Integer vehicleMaxSpeedInKph;
    private Integer vehicleWeightInKg;
    private Integer vehicleAxleWeightInKg;
    private Double vehicleLengthInMeters;
    private Double vehicleWidthInMeters;
    private Double vehicleHeightInMeters;
    private Boolean vehicleCommercial;
    private VehicleLoadType vehicleLoadType;
    private VehicleEngineType vehicleEngineType;
    private SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm;
    private Double currentFuelInLiters;
    private Double auxiliaryPowerInLitersPerHour;
    private Double fuelEnergyDensityInMJoulesPerLiter;
    private Double accelerationEfficiency;
    private Double decelerationEfficiency;
    private Double uphillEfficiency;
    private Double downhillEfficiency;
    private SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm;
    private Double currentChargeInKWh;
    private Double maxChargeInKWh;
    private Double auxiliaryPowerInKW;
    private AdrTunnelRestrictionCode adrTunnelRestrictionCode;

    /**
     * Does not check the lists; a null list only shows up when the built query is prepared, where
     * getNativeHandle on the params helper throws.
     */
    public MatrixRoutingQueryBuilder(List<LatLng> origins, List<LatLng> destinations) {
        this.origins = origins;
        this.destinations = destinations;
    }

    /**
     * Stores the Date reference itself, so changing that Date afterwards also changes the value
     * the next build passes on.
     */
    public MatrixRoutingQueryBuilder withDepartAt(Date departAt) {
        this.departAt = departAt;
        return this;
    }

    public MatrixRoutingQueryBuilder withRouteType(RouteType routeType) {
        this.routeType = routeType;
        return this;
    }

    public MatrixRoutingQueryBuilder withConsiderTraffic(Boolean considerTraffic) {
        this.considerTraffic = considerTraffic;
        return this;
    }

    /**
     * Kept apart from withAvoidList; build forwards both, so setting one does not clear the other.
     */
    public MatrixRoutingQueryBuilder withAvoidType(Avoid avoidType) {
        this.avoidType = avoidType;
        return this;
    }

    /**
     * The list reference is stored and shared in the same way as the origins; passing null unsets
     * it.
     */
    public MatrixRoutingQueryBuilder withAvoidList(List<Avoid> avoidList) {
        this.avoidList = avoidList;
        return this;
    }

    public MatrixRoutingQueryBuilder withTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
        return this;
    }

    public MatrixRoutingQueryBuilder withHilliness(Hilliness hilliness) {
        this.hilliness = hilliness;
        return this;
    }

    public MatrixRoutingQueryBuilder withWindingness(Windingness windingness) {
        this.windingness = windingness;
        return this;
    }

    /**
     * Each numeric setter takes a boxed value, so passing null clears an option set earlier in the
     * chain.
     */
    public MatrixRoutingQueryBuilder withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph) {
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        return this;
    }

    public MatrixRoutingQueryBuilder withVehicleWeightInKg(Integer vehicleWeightInKg) {
        this.vehicleWeightInKg = vehicleWeightInKg;
        return this;
    }

    public MatrixRoutingQueryBuilder withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg) {
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        return this;
    }

    /**
     * Dimensions are Double and weights are Integer, so in build's argument list the compiler
     * catches a mix-up between these two groups, but not one within a group.
     */
    public MatrixRoutingQueryBuilder withVehicleLengthInMeters(Double vehicleLengthInMeters) {
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        return this;
    }

    public MatrixRoutingQueryBuilder withVehicleWidthInMeters(Double vehicleWidthInMeters) {
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        return this;
    }

    public MatrixRoutingQueryBuilder withVehicleHeightInMeters(Double vehicleHeightInMeters) {
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        return this;
    }

    /**
     * Boxed Boolean, so there are three states: true, false and not set (null).
     */
    public MatrixRoutingQueryBuilder withVehicleCommercial(Boolean vehicleCommercial) {
        this.vehicleCommercial = vehicleCommercial;
        return this;
    }

    public MatrixRoutingQueryBuilder withVehicleLoadType(VehicleLoadType vehicleLoadType) {
        this.vehicleLoadType = vehicleLoadType;
        return this;
    }

    public MatrixRoutingQueryBuilder withVehicleEngineType(VehicleEngineType vehicleEngineType) {
        this.vehicleEngineType = vehicleEngineType;
        return this;
    }

    /**
     * The fuel consumption setters from here to withDownhillEfficiency and the electric ones after
     * them set independent fields; the builder does not check that they fit a chosen engine type.
     */
    public MatrixRoutingQueryBuilder withConstantSpeedConsumptionInLitersPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm) {
        this.constantSpeedConsumptionInLitersPerHundredKm = constantSpeedConsumptionInLitersPerHundredKm;
        return this;
    }

    public MatrixRoutingQueryBuilder withCurrentFuelInLiters(Double currentFuelInLiters) {
        this.currentFuelInLiters = currentFuelInLiters;
        return this;
    }

    public MatrixRoutingQueryBuilder withAuxiliaryPowerInLitersPerHour(Double auxiliaryPowerInLitersPerHour) {
        this.auxiliaryPowerInLitersPerHour = auxiliaryPowerInLitersPerHour;
        return this;
    }

    public MatrixRoutingQueryBuilder withFuelEnergyDensityInMJoulesPerLiter(Double fuelEnergyDensityInMJoulesPerLiter) {
        this.fuelEnergyDensityInMJoulesPerLiter = fuelEnergyDensityInMJoulesPerLiter;
        return this;
    }

    /**
     * Efficiency values are stored unchecked; no range is enforced here.
     */
    public MatrixRoutingQueryBuilder withAccelerationEfficiency(Double accelerationEfficiency) {
        this.accelerationEfficiency = accelerationEfficiency;
        return this;
    }

    public MatrixRoutingQueryBuilder withDecelerationEfficiency(Double decelerationEfficiency) {
        this.decelerationEfficiency = decelerationEfficiency;
        return this;
    }

    public MatrixRoutingQueryBuilder withUphillEfficiency(Double uphillEfficiency) {
        this.uphillEfficiency = uphillEfficiency;
        return this;
    }

    public MatrixRoutingQueryBuilder withDownhillEfficiency(Double downhillEfficiency) {
        this.downhillEfficiency = downhillEfficiency;
        return this;
    }

    public MatrixRoutingQueryBuilder withConstantSpeedConsumptionInKWhPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm) {
        this.constantSpeedConsumptionInKWhPerHundredKm = constantSpeedConsumptionInKWhPerHundredKm;
        return this;
    }

    public MatrixRoutingQueryBuilder withCurrentChargeInKWh(Double currentChargeInKWh) {
        this.currentChargeInKWh = currentChargeInKWh;
        return this;
    }

    public MatrixRoutingQueryBuilder withMaxChargeInKWh(Double maxChargeInKWh) {
        this.maxChargeInKWh = maxChargeInKWh;
        return this;
    }

    public MatrixRoutingQueryBuilder withAuxiliaryPowerInKW(Double auxiliaryPowerInKW) {
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        return this;
    }

    /**
     * Last option; its place at the end of build's argument list must match the query constructor.
     */
    public MatrixRoutingQueryBuilder withAdrTunnelRestrictionCode(AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        this.adrTunnelRestrictionCode = adrTunnelRestrictionCode;
        return this;
    }

    /**
     * Same as the constructor, but lets a chain begin with a static call, as in create(o,
     * d).withRouteType(t).build().
     */
    public static MatrixRoutingQueryBuilder create(List<LatLng> origins, List<LatLng> destinations) {
        return new MatrixRoutingQueryBuilder(origins, destinations);
    }

    /**
     * Arguments are positional and many share the type Double or Integer, so reordering them here
     * or in the query constructor still compiles but puts values into the wrong options; the order
     * must match that constructor exactly.
     */
    public MatrixRoutingQuery build() {
        return new MatrixRoutingQuery(origins, destinations, departAt, routeType, considerTraffic, avoidType, avoidList, travelMode, hilliness, windingness, vehicleMaxSpeedInKph, vehicleWeightInKg, vehicleAxleWeightInKg, vehicleLengthInMeters, vehicleWidthInMeters, vehicleHeightInMeters, vehicleCommercial, vehicleLoadType, vehicleEngineType, constantSpeedConsumptionInLitersPerHundredKm, currentFuelInLiters, auxiliaryPowerInLitersPerHour, fuelEnergyDensityInMJoulesPerLiter, accelerationEfficiency, decelerationEfficiency, uphillEfficiency, downhillEfficiency, constantSpeedConsumptionInKWhPerHundredKm, currentChargeInKWh, maxChargeInKWh, auxiliaryPowerInKW, adrTunnelRestrictionCode);
    }
}
