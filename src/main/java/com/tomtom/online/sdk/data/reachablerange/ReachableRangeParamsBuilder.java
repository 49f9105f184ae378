/*
 * Wraps a native reachable-range parameter object built from an origin. The constructor obtains
 * its handle, and each with... method writes one budget into it and returns this for chaining.
 * getNativeHandle exposes the handle so a query can be built from it, and dispose frees it.
 */
package com.tomtom.online.sdk.data.reachablerange;

import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;

public class ReachableRangeParamsBuilder implements ReachableRangeParams {

    static {
        // Class initialization asks StaticLibraryLoader for the route native library that the
        // native methods below are bound to.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    private final long nativeHandle;

    /**
     * nativeConstruct may reject the origin with IllegalArgumentException; in that case no handle
     * is stored and nothing needs disposing.
     */
    public ReachableRangeParamsBuilder(LatLng origin) throws IllegalArgumentException {
        nativeHandle = nativeConstruct(origin);
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public void dispose() {
        nativeDestruct(nativeHandle);
    }

    /**
     * The Double argument is unboxed to double for the native call, so passing null throws
     * NullPointerException; ReachableRangeQuery.prepare checks for null before calling these
     * methods.
     */
    @Override
    public ReachableRangeParams withFuelBudgetInLiters(Double fuelBudgetInLiters) {
        nativeWithFuelBudgetInLiters(nativeHandle, fuelBudgetInLiters);
        return this;
    }

    @Override
    public ReachableRangeParams withEnergyBudgetInKWh(Double energyBudgetInKWh) {
        nativeWithEnergyBudgetInKWh(nativeHandle, energyBudgetInKWh);
        return this;
    }

    @Override
    public ReachableRangeParams withTimeBudgetInSeconds(Double timeBudgetInSeconds) {
        nativeWithTimeBudgetInSeconds(nativeHandle, timeBudgetInSeconds);
        return this;
    }

    @Override
    public ReachableRangeParams withDistanceBudgetInMeters(Double distanceBudgetInMeters) {
        nativeWithDistanceBudgetInMeters(nativeHandle, distanceBudgetInMeters);
        return this;
    }

    private static native long nativeConstruct(LatLng origin) throws IllegalArgumentException;

    private static native void nativeDestruct(long handle);

    private static native void nativeWithFuelBudgetInLiters(long handle, double fuelBudgetInLiters);

    private static native void nativeWithEnergyBudgetInKWh(long handle, double energyBudgetInKWh);

    private static native void nativeWithTimeBudgetInSeconds(long handle, double timeBudgetInSeconds);

    private static native void nativeWithDistanceBudgetInMeters(long handle, double distanceBudgetInMeters);
}
