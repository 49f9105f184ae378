/*
 * Stores the inputs of a reachable-range request and turns them into a native query on demand: up
 * to four budgets, an origin and an avoid list, plus route and vehicle settings held in the
 * inherited CommonRequestQuery fields. prepare builds a common-parameters builder and a
 * ReachableRangeParamsBuilder, copies every non-null budget and each avoid entry into them, asks
 * native code for a query handle, then disposes both builders. The handle stays 0 until prepare
 * stores one; getNativeHandle refuses to return it before then, and dispose passes it to
 * nativeDestruct. Equality, hashing and the string form use only the four budgets, the avoid list
 * and the origin.
 */
package com.tomtom.online.sdk.data.reachablerange;

import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;
import com.tomtom.online.sdk.data.CommonParamsBuilder;
import com.tomtom.online.sdk.data.CommonRequestQuery;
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

@Deprecated
public class ReachableRangeQuery extends CommonRequestQuery {

    static {
        // Class initialization asks StaticLibraryLoader for the route native library that
        // nativeConstruct and nativeDestruct are bound to.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    /**
     * Handle of the native query created by prepare. A value of 0 means prepare has not stored one
     * yet, and getNativeHandle checks for that before returning it.
     */
    private long nativeHandle = 0L;

    /**
     * Each budget may be null. prepare forwards only the non-null ones, so any combination, from
     * none to all four, reaches the native builder.
     */
    private Double fuelBudgetInLiters;
    private Double energyBudgetInKWh;
    private Double timeBudgetInSeconds;
    private Double distanceBudgetInMeters;
    /**
     * Passed to ReachableRangeParamsBuilder in prepare, whose native constructor may reject it
     * with IllegalArgumentException.
     */
    private LatLng origin;

    /**
     * Avoid entries that prepare adds one by one to the common parameters; a null list adds none.
     */
    private List<Avoid> avoidList;


    /**
     * Copies every argument into this class's fields or the inherited ones, with no validation.
     * The single avoidType and the avoidList are kept side by side, and isVehicleCommercial is
     * stored in the inherited vehicleCommercial field.
     */
    public ReachableRangeQuery(Double fuelBudgetInLiters, Double energyBudgetInKWh, Double timeBudgetInSeconds,
                               Double distanceBudgetInMeters, LatLng origin, Date departAt, RouteType routeType,
                               Boolean considerTraffic, Avoid avoidType, List<Avoid> avoidList, TravelMode travelMode,
                               Hilliness hilliness, Windingness windingness, Integer vehicleMaxSpeedInKph,
                               Integer vehicleWeightInKg, Integer vehicleAxleWeightInKg, Double vehicleLengthInMeters,
                               Double vehicleWidthInMeters, Double vehicleHeightInMeters, Boolean isVehicleCommercial,
                               VehicleLoadType vehicleLoadType, VehicleEngineType vehicleEngineType,
                               SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm,
                               Double currentFuelInLiters, Double auxiliaryPowerInLitersPerHour,
                               Double fuelEnergyDensityInMJoulesPerLiter, Double accelerationEfficiency,
                               Double decelerationEfficiency, Double uphillEfficiency, Double downhillEfficiency,
                               SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm,
                               Double currentChargeInKWh, Double maxChargeInKWh, Double auxiliaryPowerInKW,
                               AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        this.fuelBudgetInLiters = fuelBudgetInLiters;
        this.energyBudgetInKWh = energyBudgetInKWh;
        this.timeBudgetInSeconds = timeBudgetInSeconds;
        this.distanceBudgetInMeters = distanceBudgetInMeters;
        this.origin = origin;
        this.departAt = departAt;
        this.routeType = routeType;
        this.considerTraffic = considerTraffic;
        this.avoidType = avoidType;
        this.avoidList = avoidList;
        this.travelMode = travelMode;
        this.hilliness = hilliness;
        this.windingness = windingness;
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        this.vehicleWeightInKg = vehicleWeightInKg;
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        vehicleCommercial = isVehicleCommercial;
        this.vehicleLoadType = vehicleLoadType;
        this.vehicleEngineType = vehicleEngineType;
        this.constantSpeedConsumptionInLitersPerHundredKm = constantSpeedConsumptionInLitersPerHundredKm;
        this.currentFuelInLiters = currentFuelInLiters;
        this.auxiliaryPowerInLitersPerHour = auxiliaryPowerInLitersPerHour;
        this.fuelEnergyDensityInMJoulesPerLiter = fuelEnergyDensityInMJoulesPerLiter;
        this.accelerationEfficiency = accelerationEfficiency;
        this.decelerationEfficiency = decelerationEfficiency;
        this.uphillEfficiency = uphillEfficiency;
        this.downhillEfficiency = downhillEfficiency;
        this.constantSpeedConsumptionInKWhPerHundredKm = constantSpeedConsumptionInKWhPerHundredKm;
        this.currentChargeInKWh = currentChargeInKWh;
        this.maxChargeInKWh = maxChargeInKWh;
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        this.adrTunnelRestrictionCode = adrTunnelRestrictionCode;
    }

    /**
     * Same as the other constructor, except that its List<Avoid> parameter, named avoidType, fills
     * avoidList. The inherited single avoidType field is not assigned here.
     */
    public ReachableRangeQuery(Double fuelBudgetInLiters, Double energyBudgetInKWh, Double timeBudgetInSeconds,
                               Double distanceBudgetInMeters, LatLng origin, Date departAt, RouteType routeType,
                               Boolean considerTraffic, List<Avoid> avoidType, TravelMode travelMode,
                               Hilliness hilliness, Windingness windingness, Integer vehicleMaxSpeedInKph,
                               Integer vehicleWeightInKg, Integer vehicleAxleWeightInKg, Double vehicleLengthInMeters,
                               Double vehicleWidthInMeters, Double vehicleHeightInMeters, Boolean isVehicleCommercial,
                               VehicleLoadType vehicleLoadType, VehicleEngineType vehicleEngineType,
                               SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm,
                               Double currentFuelInLiters, Double auxiliaryPowerInLitersPerHour,
                               Double fuelEnergyDensityInMJoulesPerLiter, Double accelerationEfficiency,
                               Double decelerationEfficiency, Double uphillEfficiency, Double downhillEfficiency,
                               SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm,
                               Double currentChargeInKWh, Double maxChargeInKWh, Double auxiliaryPowerInKW,
                               AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        this.fuelBudgetInLiters = fuelBudgetInLiters;
        this.energyBudgetInKWh = energyBudgetInKWh;
        this.timeBudgetInSeconds = timeBudgetInSeconds;
        this.distanceBudgetInMeters = distanceBudgetInMeters;
        this.origin = origin;
        this.departAt = departAt;
        this.routeType = routeType;
        this.considerTraffic = considerTraffic;
        this.avoidList = avoidType;
        this.travelMode = travelMode;
        this.hilliness = hilliness;
        this.windingness = windingness;
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        this.vehicleWeightInKg = vehicleWeightInKg;
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        vehicleCommercial = isVehicleCommercial;
        this.vehicleLoadType = vehicleLoadType;
        this.vehicleEngineType = vehicleEngineType;
        this.constantSpeedConsumptionInLitersPerHundredKm = constantSpeedConsumptionInLitersPerHundredKm;
        this.currentFuelInLiters = currentFuelInLiters;
        this.auxiliaryPowerInLitersPerHour = auxiliaryPowerInLitersPerHour;
        this.fuelEnergyDensityInMJoulesPerLiter = fuelEnergyDensityInMJoulesPerLiter;
        this.accelerationEfficiency = accelerationEfficiency;
        this.decelerationEfficiency = decelerationEfficiency;
        this.uphillEfficiency = uphillEfficiency;
        this.downhillEfficiency = downhillEfficiency;
        this.constantSpeedConsumptionInKWhPerHundredKm = constantSpeedConsumptionInKWhPerHundredKm;
        this.currentChargeInKWh = currentChargeInKWh;
        this.maxChargeInKWh = maxChargeInKWh;
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        this.adrTunnelRestrictionCode = adrTunnelRestrictionCode;
    }

    /**
     * Part of the symmetric equality check: equals asks the other object whether it accepts a
     * ReachableRangeQuery. A subclass that overrides this to require its own type is then never
     * equal to a plain instance, in either direction.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ReachableRangeQuery;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ReachableRangeQuery)) {
            return false;
        }
        final ReachableRangeQuery other = (ReachableRangeQuery) o;
        // canEqual is called on the other object rather than on this one, so that a.equals(b) and
        // b.equals(a) agree when b is a subclass.
        if (!other.canEqual(this)) {
            return false;
        }
        final Double fuelBudget = getFuelBudgetInLiters();
        final Double otherFuelBudget = other.getFuelBudgetInLiters();
        // Each field test treats two nulls as equal and otherwise uses equals. For Double this
        // compares bit patterns, so 0.0 and -0.0 differ while two NaN values match.
        if (fuelBudget == null ? otherFuelBudget != null : !fuelBudget.equals(otherFuelBudget)) {
            return false;
        }
        final Double energyBudget = getEnergyBudgetInKWh();
        final Double otherEnergyBudget = other.getEnergyBudgetInKWh();
        if (energyBudget == null ? otherEnergyBudget != null : !energyBudget.equals(otherEnergyBudget)) {
            return false;
        }
        final Double timeBudget = getTimeBudgetInSeconds();
        final Double otherTimeBudget = other.getTimeBudgetInSeconds();
        if (timeBudget == null ? otherTimeBudget != null : !timeBudget.equals(otherTimeBudget)) {
            return false;
        }
        final Double distanceBudget = getDistanceBudgetInMeters();
        final Double otherDistanceBudget = other.getDistanceBudgetInMeters();
        if (distanceBudget == null ? otherDistanceBudget != null : !distanceBudget.equals(otherDistanceBudget)) {
            return false;
        }
        final List<Avoid> avoids = getAvoidList();
        final List<Avoid> otherAvoids = other.getAvoidList();
        if (avoids == null ? otherAvoids != null : !avoids.equals(otherAvoids)) {
            return false;
        }
        final LatLng originPoint = getOrigin();
        final LatLng otherOriginPoint = other.getOrigin();
        if (originPoint == null ? otherOriginPoint != null : !originPoint.equals(otherOriginPoint)) {
            return false;
        }
        // Settings held only in the inherited fields, such as departAt or the vehicle data, are
        // not compared.
        return true;
    }

    /**
     * Folds the same six values as equals, in the same order, so equal queries hash alike. It
     * starts at 1, multiplies by 59 and adds each value's hash, or 43 for null. Two leading null
     * budgets give 1*59+43 = 102, then 102*59+43 = 6061; int overflow in later steps wraps
     * silently.
     */
    @Override
    public int hashCode() {
        int result = 1;
        final Double fuelBudget = getFuelBudgetInLiters();
        result = result * 59 + (fuelBudget == null ? 43 : fuelBudget.hashCode());
        final Double energyBudget = getEnergyBudgetInKWh();
        result = result * 59 + (energyBudget == null ? 43 : energyBudget.hashCode());
        final Double timeBudget = getTimeBudgetInSeconds();
        result = result * 59 + (timeBudget == null ? 43 : timeBudget.hashCode());
        final Double distanceBudget = getDistanceBudgetInMeters();
        result = result * 59 + (distanceBudget == null ? 43 : distanceBudget.hashCode());
        final List<Avoid> avoids = getAvoidList();
        result = result * 59 + (avoids == null ? 43 : avoids.hashCode());
        final LatLng originPoint = getOrigin();
        result = result * 59 + (originPoint == null ? 43 : originPoint.hashCode());
        return result;
    }

    /**
     * Lists the same six values that equals uses; inherited settings are left out.
     */
    @Override
    public String toString() {
        return "ReachableRangeQuery(fuelBudgetInLiters=" + getFuelBudgetInLiters()
                + ", energyBudgetInKWh=" + getEnergyBudgetInKWh()
                + ", timeBudgetInSeconds=" + getTimeBudgetInSeconds()
                + ", distanceBudgetInMeters=" + getDistanceBudgetInMeters()
                + ", avoidList=" + getAvoidList()
                + ", origin=" + getOrigin() + ")";
    }

    public Double getFuelBudgetInLiters() {
        return fuelBudgetInLiters;
    }

    public Double getEnergyBudgetInKWh() {
        return energyBudgetInKWh;
    }

    public Double getTimeBudgetInSeconds() {
        return timeBudgetInSeconds;
    }

    public Double getDistanceBudgetInMeters() {
        return distanceBudgetInMeters;
    }

    @Override
    public List<Avoid> getAvoidList() {
        return avoidList;
    }

    public LatLng getOrigin() {
        return origin;
    }

    /**
     * Builds a native query from the current field values and returns its handle. The handle is
     * also stored so that getNativeHandle and dispose can use it.
     */
    @Override
    public long prepare() {
        final CommonParamsBuilder commonsParamsBuilder = prepareCommonsParams();

        final ReachableRangeParamsBuilder reachableRangeParamsBuilder;
        // The common builder already exists at this point and would otherwise be left undisposed,
        // so it is released before the exception from a rejected origin is rethrown.
        try {
            reachableRangeParamsBuilder = new ReachableRangeParamsBuilder(origin);
        } catch (RuntimeException e) {
            commonsParamsBuilder.dispose();
            throw e;
        }


        // Budgets are copied in the order energy, fuel, time, distance, each only when non-null.
        // The null check comes first because the builder methods unbox the value to a primitive
        // double for native code.
        Double energyBudget = energyBudgetInKWh;
        if (energyBudget != null) {
            reachableRangeParamsBuilder.withEnergyBudgetInKWh(energyBudget);
        }

        Double fuelBudget = fuelBudgetInLiters;
        if (fuelBudget != null) {
            reachableRangeParamsBuilder.withFuelBudgetInLiters(fuelBudget);
        }

        Double timeBudget = timeBudgetInSeconds;
        if (timeBudget != null) {
            reachableRangeParamsBuilder.withTimeBudgetInSeconds(timeBudget);
        }

        Double distanceBudget = distanceBudgetInMeters;
        if (distanceBudget != null) {
            reachableRangeParamsBuilder.withDistanceBudgetInMeters(distanceBudget);
        }

        // Each entry becomes a separate withAvoidType call on the common builder; duplicate
        // entries are passed through as they are.
        if (avoidList != null) {
            for (Avoid avoid : avoidList) {
                commonsParamsBuilder.withAvoidType(avoid);
            }
        }

        // The finally block disposes both builders whether nativeConstruct returns or throws; only
        // the handle returned by nativeConstruct is kept. If nativeConstruct throws its declared
        // IllegalArgumentException, nativeHandle keeps its earlier value.
        try {
            nativeHandle = nativeConstruct(commonsParamsBuilder.getNativeHandle(),
                    reachableRangeParamsBuilder.getNativeHandle());
        } finally {
            commonsParamsBuilder.dispose();
            reachableRangeParamsBuilder.dispose();
        }
        return nativeHandle;
    }

    @Override
    public void dispose() {
        // Releases the query created by prepare through nativeDestruct. The field is left
        // unchanged, so getNativeHandle still returns the same number afterwards.
        nativeDestruct(nativeHandle);
    }

    @Override
    public long getNativeHandle() {
        // A 0 handle means prepare has not stored a query on this object, so the caller gets an
        // IllegalArgumentException instead of 0.
        if (nativeHandle == 0) {
            throw new IllegalArgumentException("The query was never persisted to native form.");
        }
        return nativeHandle;
    }

    /**
     * Combines the common and reachable-range parameter objects, given by their handles, into one
     * native query. The declared IllegalArgumentException propagates out of prepare.
     */
    private static native long nativeConstruct(long commonParamsHandle, long paramsHandle)
            throws IllegalArgumentException;

    private static native void nativeDestruct(long handle);
}
