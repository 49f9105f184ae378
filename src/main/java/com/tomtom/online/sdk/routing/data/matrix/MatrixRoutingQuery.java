/*
 * Holds matrix routing inputs and turns them into one native query on prepare. prepare builds a
 * common-parameters object from the inherited settings and a MatrixRoutingParams from the two
 * coordinate lists. It passes both handles to nativeConstruct, then frees both helpers and keeps
 * only the query handle. getNativeHandle works only after prepare has succeeded, and dispose
 * releases what prepare made.
 */
package com.tomtom.online.sdk.routing.data.matrix;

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

/**
 * This class is deprecated.
 */
@Deprecated
public class MatrixRoutingQuery extends CommonRequestQuery {

    static {
        // Runs once when the class loads, so nativeConstruct and nativeDestruct can be linked
        // before first use.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    private List<LatLng> origins;
    private List<LatLng> destinations;
    /**
     * 0 means prepare has not yet produced a native query; getNativeHandle checks for it.
     */
    private long nativeHandle = 0L;

    @Override
    public String toString() {
        return "MatrixRoutingQuery(origins=" + this.getOrigins() + ", destinations=" + this.getDestinations() + ")";
    }

    /**
     * Stores the list references without copying; prepare reads these fields, so changes made to
     * the lists before prepare are seen.
     */
    public MatrixRoutingQuery(List<LatLng> origins, List<LatLng> destinations) {
        this.origins = origins;
        this.destinations = destinations;
    }

    public List<LatLng> getOrigins() {
        return this.origins;
    }

    public List<LatLng> getDestinations() {
        return this.destinations;
    }

    /**
     * Sets every routing and vehicle option in one call; apart from the two lists, all targets are
     * fields inherited from CommonRequestQuery, and nulls are stored as given.
     * MatrixRoutingQueryBuilder.build calls it with its fields in this exact order.
     */
    public MatrixRoutingQuery(List<LatLng> origins, List<LatLng> destinations, Date departAt, RouteType routeType, Boolean considerTraffic, Avoid avoidType, List<Avoid> avoidList, TravelMode travelMode, Hilliness hilliness, Windingness windingness, Integer vehicleMaxSpeedInKph, Integer vehicleWeightInKg, Integer vehicleAxleWeightInKg, Double vehicleLengthInMeters, Double vehicleWidthInMeters, Double vehicleHeightInMeters, Boolean vehicleCommercial, VehicleLoadType vehicleLoadType, VehicleEngineType vehicleEngineType, SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm, Double currentFuelInLiters, Double auxiliaryPowerInLitersPerHour, Double fuelEnergyDensityInMJoulesPerLiter, Double accelerationEfficiency, Double decelerationEfficiency, Double uphillEfficiency, Double downhillEfficiency, SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm, Double currentChargeInKWh, Double maxChargeInKWh, Double auxiliaryPowerInKW, AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        this(origins, destinations);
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
        this.vehicleCommercial = vehicleCommercial;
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

    @Override
    public long prepare() {
        // Built before the try, so if this throws there is nothing yet to free.
        CommonParamsBuilder paramsBuilder = this.prepareCommonsParams();
        MatrixRoutingParams matrixRoutingParams = null;
        try {
            // A null list leaves this helper with handle 0, so the getNativeHandle call on the
            // next line throws IllegalArgumentException, which leaves prepare after the finally
            // block has run.
            matrixRoutingParams = new MatrixRoutingParams(this.origins, this.destinations);
            // The query handle is assigned only when nativeConstruct returns; if it throws,
            // nativeHandle keeps its previous value.
            this.nativeHandle = nativeConstruct(paramsBuilder.getNativeHandle(), matrixRoutingParams.getNativeHandle());
        } finally {
            // Both helper objects are released as soon as nativeConstruct returns or the call
            // ends early, so only this.nativeHandle outlives the call.
            paramsBuilder.dispose();
            // With a null list no native object was built (nativeHandle 0), so there is none to destruct.
            if (matrixRoutingParams != null && matrixRoutingParams.nativeHandle != 0) {
                matrixRoutingParams.dispose();
            }
        }
        // Returns the same handle that getNativeHandle gives out later; the caller must call
        // dispose to free it.
        return this.nativeHandle;
    }

    @Override
    public void dispose() {
        // Frees the native query made by prepare; the two helpers were already freed inside
        // prepare.
        nativeDestruct(this.nativeHandle);
    }

    @Override
    public long getNativeHandle() {
        // Fails fast when prepare was never run or did not complete, rather than handing native
        // code a 0 handle.
        if (0L == this.nativeHandle) {
            throw new IllegalArgumentException("The query was never persisted to native form.");
        }
        return this.nativeHandle;
    }

    private static native long nativeConstruct(long paramsBuilderHandle, long matrixRoutingParamsHandle) throws IllegalArgumentException;

    private static native void nativeDestruct(long nativeHandle);
}
