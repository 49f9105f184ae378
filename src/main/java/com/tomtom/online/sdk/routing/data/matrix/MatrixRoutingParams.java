/*
 * Builds a native counterpart of an origins and destinations pair and keeps only its handle: the
 * constructor fills it, getNativeHandle hands it to other native calls, and dispose frees it.
 */
package com.tomtom.online.sdk.routing.data.matrix;

import com.tomtom.online.sdk.common.jni.JniNativeHandleOwner;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;

import java.util.List;

public class MatrixRoutingParams implements JniNativeHandleOwner {

    static {
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    long nativeHandle;

    public MatrixRoutingParams(List<LatLng> origins, List<LatLng> destinations) throws IllegalArgumentException {
        // If either list is null, no native object is made and nativeHandle stays 0, so
        // getNativeHandle later throws instead of returning an unusable handle.
        if (origins != null && destinations != null) {
            // Each array is sized from its list so that toArray fills it in place.
            LatLng[] _origins = new LatLng[origins.size()];
            origins.toArray(_origins);
            LatLng[] _destinations = new LatLng[destinations.size()];
            destinations.toArray(_destinations);
            nativeHandle = nativeConstruct(_origins, _destinations);
        }
    }

    @Override
    public long getNativeHandle() {
        if (0 == nativeHandle) {
            throw new IllegalArgumentException("The object was never persisted to native form.");
        }
        return nativeHandle;
    }

    @Override
    public void dispose() {
        nativeDestruct(nativeHandle);
    }

    private static native long nativeConstruct(LatLng[] origins, LatLng[] destinations) throws IllegalArgumentException;

    private static native void nativeDestruct(long nativeHandle);

    @Override
    public String toString() {
        return "MatrixRoutingParams()";
    }
}
