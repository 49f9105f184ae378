/*
 * Collects the options of a reachable range query, starting from an origin point, and hands them
 * all to a ReachableRangeQuery in one positional constructor call. Each with method stores one
 * value and returns the same builder, so calls can be chained. A later call to the same method
 * replaces the earlier value. Every option is held in a boxed type or an object reference, so any
 * option that was never set is still null when build runs. The builder keeps its state after
 * build, so it can be changed and built again.
 */
package com.tomtom.online.sdk.data.reachablerange;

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

public class ReachableRangeQueryBuilder implements IReachableRangeQuery {

    /**
     * These are the four budget fields. None is required here, and nothing stops a caller from
     * setting several, so any combination of them, including none at all, reaches the query.
     */
    private Double timeBudgetInSeconds;
    private Double fuelBudgetInLiters;
    private Double distanceBudgetInMeters;
    private Double energyBudgetInKWh;
    /**
     * The caller's Date object is stored, not copied, so changing that object later also changes
     * what the next build passes on.
     */
    private Date departAt;
    private Boolean considerTraffic;
    private RouteType routeType;
    /**
     * A single avoid value and a list of avoid values are kept side by side, and both are passed
     * to the query. Nothing here merges them or checks that only one of them is set.
     */
    private Avoid avoidType;
    private List<Avoid> avoidList;
    private TravelMode travelMode;
    private Windingness windingness;
    private Hilliness hilliness;
    private VehicleEngineType vehicleEngineType;
    private VehicleLoadType vehicleLoadType;
    private Boolean vehicleCommercial;
    private Double vehicleLengthInMeters;
    private Double vehicleWidthInMeters;
    private Double vehicleHeightInMeters;
    private Integer vehicleWeightInKg;
    private Integer vehicleAxleWeightInKg;
    private Integer vehicleMaxSpeedInKph;
    private Double accelerationEfficiency;
    private Double decelerationEfficiency;
    private Double uphillEfficiency;
    private Double downhillEfficiency;
    /**
     * The fuel settings (density, liters per hour, liters per 100 km map, current fuel) and the
     * electric settings (kW, kWh map, charge levels) are stored independently. The builder does
     * not check any of them against the engine type.
     */
    private Double fuelEnergyDensityInMJoulesPerLiter;
    private Double auxiliaryPowerInLitersPerHour;
    private Double auxiliaryPowerInKW;
    private SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm;
    private SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm;
    private Double currentFuelInLiters;
    private Double currentChargeInKWh;
    private Double maxChargeInKWh;
    private AdrTunnelRestrictionCode adrTunnelRestrictionCode;
    /**
     * The origin is set only through the constructor, so every query built from one builder uses
     * the same origin.
     */
    private LatLng origin;
    
    
    /**
     * Stores the origin without a null check. The static create method does the same thing.
     */
    public ReachableRangeQueryBuilder(LatLng origin) {
       this.origin = origin;
       
    }
    
    /**
     * Stores the fuel budget exactly as given, with no check for null, zero or negative values,
     * and returns this builder for chaining.
     */
    @Override
    public ReachableRangeQueryBuilder withFuelBudgetInLiters(Double fuelBudgetInLiters) {
        this.fuelBudgetInLiters = fuelBudgetInLiters;
        return this;
    }

    @Override
    public ReachableRangeQueryBuilder withEnergyBudgetInKWh(Double energyBudgetInKWh) {
        this.energyBudgetInKWh = energyBudgetInKWh;
        return this;
    }

    @Override
    public ReachableRangeQueryBuilder withTimeBudgetInSeconds(Double timeBudgetInSeconds) {
        this.timeBudgetInSeconds = timeBudgetInSeconds;
        return this;
    }

    @Override
    public ReachableRangeQueryBuilder withDistanceBudgetInMeters(Double distanceBudgetInMeters) {
        this.distanceBudgetInMeters = distanceBudgetInMeters;
        return this;
    }

    /**
     * Stores the departure time. Like each setter below it, this method takes the value as given
     * and returns the builder itself.
     */
    public ReachableRangeQueryBuilder withDepartAt(Date departAt) {
        this.departAt = departAt;
        return this;
    }
    
    public ReachableRangeQueryBuilder withRouteType(RouteType routeType) {
        this.routeType = routeType;
        return this;
    }

    public ReachableRangeQueryBuilder withConsiderTraffic(Boolean considerTraffic) {
        this.considerTraffic = considerTraffic;
        return this;
    }
    
    public ReachableRangeQueryBuilder withAvoidType(Avoid avoidType) {
        this.avoidType = avoidType;
        return this;
    }
    
    /**
     * Keeps the caller's list itself, so elements added or removed after this call show up in
     * queries built later.
     */
    public ReachableRangeQueryBuilder withAvoidList(List<Avoid> avoidList) {
        this.avoidList = avoidList;
        return this;
    }
    
    public ReachableRangeQueryBuilder withTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
        return this;
    }

    public ReachableRangeQueryBuilder withHilliness(Hilliness hilliness) {
        this.hilliness = hilliness;
        return this;
    }

    public ReachableRangeQueryBuilder withWindingness(Windingness windingness) {
        this.windingness = windingness;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph) {
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleWeightInKg(Integer vehicleWeightInKg) {
        this.vehicleWeightInKg = vehicleWeightInKg;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg) {
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleLengthInMeters(Double vehicleLengthInMeters) {
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleWidthInMeters(Double vehicleWidthInMeters) {
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        return this;
    }
    
    public ReachableRangeQueryBuilder withVehicleHeightInMeters(Double vehicleHeightInMeters) {
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleCommercial(Boolean vehicleCommercial) {
        this.vehicleCommercial = vehicleCommercial;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleLoadType(VehicleLoadType vehicleLoadType) {
        this.vehicleLoadType = vehicleLoadType;
        return this;
    }

    public ReachableRangeQueryBuilder withVehicleEngineType(VehicleEngineType vehicleEngineType) {
        this.vehicleEngineType = vehicleEngineType;
        return this;
    }
   
    /**
     * The same SpeedToConsumptionMap type is also used for the kWh map further down. The unit of
     * the values therefore depends only on which of the two setters receives the map.
     */
    public ReachableRangeQueryBuilder withConstantSpeedConsumptionInLitersPerHundredKm(
            SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm) {
        this.constantSpeedConsumptionInLitersPerHundredKm =
                constantSpeedConsumptionInLitersPerHundredKm;
        return this;
    }

    public ReachableRangeQueryBuilder withCurrentFuelInLiters(Double currentFuelInLiters) {
        this.currentFuelInLiters = currentFuelInLiters;
        return this;
    }

    public ReachableRangeQueryBuilder withAuxiliaryPowerInLitersPerHour(
            Double auxiliaryPowerInLitersPerHour) {
        this.auxiliaryPowerInLitersPerHour = auxiliaryPowerInLitersPerHour;
        return this;
    }

    public ReachableRangeQueryBuilder withFuelEnergyDensityInMJoulesPerLiter(
            Double fuelEnergyDensityInMJoulesPerLiter) {
        this.fuelEnergyDensityInMJoulesPerLiter = fuelEnergyDensityInMJoulesPerLiter;
        return this;
    }
    
    public ReachableRangeQueryBuilder withAccelerationEfficiency(Double accelerationEfficiency) {
        this.accelerationEfficiency = accelerationEfficiency;
        return this;
    }

    public ReachableRangeQueryBuilder withDecelerationEfficiency(Double decelerationEfficiency) {
        this.decelerationEfficiency = decelerationEfficiency;
        return this;
    }

    public ReachableRangeQueryBuilder withUphillEfficiency(Double uphillEfficiency) {
        this.uphillEfficiency = uphillEfficiency;
        return this;
    }

    public ReachableRangeQueryBuilder withDownhillEfficiency(Double downhillEfficiency) {
        this.downhillEfficiency = downhillEfficiency;
        return this;
    }
    
    public ReachableRangeQueryBuilder withConstantSpeedConsumptionInKWhPerHundredKm(
            SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm) {
        this.constantSpeedConsumptionInKWhPerHundredKm =
                constantSpeedConsumptionInKWhPerHundredKm;
        return this;
    }

    public ReachableRangeQueryBuilder withCurrentChargeInKWh(Double currentChargeInKWh) {
        this.currentChargeInKWh = currentChargeInKWh;
        return this;
    }

    public ReachableRangeQueryBuilder withMaxChargeInKWh(Double maxChargeInKWh) {
        this.maxChargeInKWh = maxChargeInKWh;
        return this;
    }
    
    public ReachableRangeQueryBuilder withAuxiliaryPowerInKW(Double auxiliaryPowerInKW) {
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        return this;
    }

    public ReachableRangeQueryBuilder withAdrTunnelRestrictionCode(AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        this.adrTunnelRestrictionCode = adrTunnelRestrictionCode;
        return this;
    }
    
    /**
     * Static factory that does the same as the constructor. It allows
     * create(origin).withX(...).build() to be written as a single expression.
     */
    public static ReachableRangeQueryBuilder create(LatLng origin) {
        return new ReachableRangeQueryBuilder(origin);
    }
    
    /**
     * Each call makes a new ReachableRangeQuery from the fields as they are at that moment. The
     * arguments are positional, and many of them share the types Double or Integer, so their order
     * must match the constructor's parameter order exactly. A swap, such as timeBudgetInSeconds
     * with distanceBudgetInMeters, would still compile and would silently put a value into the
     * wrong option. This order differs from the order of the field declarations: the fuel and
     * energy budgets come before the time and distance budgets.
     */
    public ReachableRangeQuery build() {
        return new ReachableRangeQuery(
                fuelBudgetInLiters,
                energyBudgetInKWh,
                timeBudgetInSeconds,
                distanceBudgetInMeters,
                origin,
                departAt,
                routeType,
                considerTraffic,
                avoidType,
                avoidList,
                travelMode,
                hilliness,
                windingness,
                vehicleMaxSpeedInKph,
                vehicleWeightInKg,
                vehicleAxleWeightInKg,
                vehicleLengthInMeters,
                vehicleWidthInMeters,
                vehicleHeightInMeters,
                vehicleCommercial,
                vehicleLoadType,
                vehicleEngineType,
                constantSpeedConsumptionInLitersPerHundredKm,
                currentFuelInLiters,
                auxiliaryPowerInLitersPerHour,
                fuelEnergyDensityInMJoulesPerLiter,
                accelerationEfficiency,
                decelerationEfficiency,
                uphillEfficiency,
                downhillEfficiency,
                constantSpeedConsumptionInKWhPerHundredKm,
                currentChargeInKWh,
                maxChargeInKWh,
                auxiliaryPowerInKW,
                adrTunnelRestrictionCode);
    }
        
    
}
