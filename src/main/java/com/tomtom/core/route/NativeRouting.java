/*
 * Connects the generic NativeService request flow to a native routing library through JNI.
 * construct creates a native routing instance and returns its handle. requestSync runs a
 * synchronous route search with that handle and a query handle, and destruct releases the
 * instance. Analytics identifiers are passed to the native side for the same handle.
 */
package com.tomtom.core.route;

import com.tomtom.online.sdk.common.service.NativeService;
import com.tomtom.online.sdk.routing.data.RouteQuery;
import com.tomtom.online.sdk.routing.data.RouteResponse;

public class NativeRouting extends NativeService<RouteResponse, RouteQuery> {

    /**
     * Lombok generates a builder over these six values, which are passed unchanged to
     * NativeService.
     */
    @lombok.Builder
    public NativeRouting(
            String server,
            String apiVersion,
            String apiKey,
            String sdkVersion,
            String applicationClientId,
            String applicationClientVersion
    ) {
        super(server, apiVersion, apiKey, sdkVersion, applicationClientId, applicationClientVersion);
    }

    @Override
    protected long construct(String server, String apiVersion, String apiKey) {
        return nativeConstruct(server, apiVersion, apiKey);
    }

    @Override
    protected void cancel(long requestId) {

    }

    @Override
    protected void destruct(long handle) {
        nativeDestruct(handle);
    }

    @Override
    protected RouteResponse requestSync(long routingHandle, long queryHandle) {
        return nativeFindRouteSync(routingHandle, queryHandle);
    }

    @Override
    protected void initializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId, String applicationClientVer) {
        nativeInitializeAnalytics(nativeHandle, sdkVersion, applicationClientId, applicationClientVer);
    }

    /**
     * These static natives are bound through JNI, so the native library must be loaded before any
     * call, or the JVM throws UnsatisfiedLinkError.
     */
    static native long nativeConstruct(final String endPoint, final String apiVersion, final String key);

    static native void nativeDestruct(long handle);

    static native RouteResponse nativeFindRouteSync(long routingHandle, long queryHandle);

    static native void nativeInitializeAnalytics(final long handle,
                                                 final String sdkVersion,
                                                 final String applicationClientId,
                                                 final String applicationClientVer);
}
