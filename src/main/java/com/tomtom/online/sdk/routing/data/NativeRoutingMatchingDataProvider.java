/*
 * Creates a native matching data object from route coordinates and exposes its handle; the owner
 * must call dispose to free it, as it is not auto-disposable.
 */
package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.jni.NativeObject;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.matching.MatchingDataProvider;

import java.util.List;

class NativeRoutingMatchingDataProvider implements MatchingDataProvider, NativeObject {
    private long nativeHandle;

    public NativeRoutingMatchingDataProvider(List<LatLng> points) {
        // The points are converted to a double array, the form the native constructor takes.
        nativeHandle = nativeCreate(LatLng.toArray(points));
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public boolean isAutoDisposable() {
        return false;
    }

    @Override
    public void dispose() {
        nativeDestroy(nativeHandle);
    }

    static native long nativeCreate(double[] coordinates);

    static native void nativeDestroy(long handle);
}
