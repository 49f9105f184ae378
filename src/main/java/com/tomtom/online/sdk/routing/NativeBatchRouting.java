/*
 * Binds batch routing to the native route library, typed for BatchRoutingQuery and
 * BatchRoutingResponse. construct returns a long handle, and destruct, requestSync,
 * initializeAnalytics and cancel each take a handle as their first argument. The native methods
 * are static, so all native state travels through these handle arguments. The nested builder
 * collects the six strings that the public constructor hands to NativeService.
 */
package com.tomtom.online.sdk.routing;

import com.tomtom.online.sdk.common.service.NativeService;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingQuery;
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingResponse;

/**
 * Each protected override forwards directly to its static native counterpart with the same
 * arguments.
 */
public class NativeBatchRouting extends NativeService<BatchRoutingResponse, BatchRoutingQuery> {

    static {
        // Runs when the class is first initialized, ahead of any native call; the matrix and
        // long-distance EV bindings load the same library.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }
    /**
     * The body is empty, so this override ignores the handle it is given.
     */
    @Override
    protected void cancel(long nativeHandle) {

    }

    /**
     * Returns a new builder with all fields null on each call. The builder's constructor is
     * package-private, so code outside the package can only get one here.
     */
    public static NativeBatchRoutingBuilder builder() {
        return new NativeBatchRoutingBuilder();
    }

    /**
     * Passes all six strings to NativeService unchanged and checks none of them.
     */
    public NativeBatchRouting(String server, String apiVersion, String apiKey, String sdkVersion, String applicationClientId, String applicationClientVersion) {
        super(server, apiVersion, apiKey, sdkVersion, applicationClientId, applicationClientVersion);
    }

    /**
     * Uses only the first three constructor strings, and the long it returns is the handle form
     * that the other overrides take.
     */
    @Override
    protected long construct(String server, String apiVersion, String apiKey) {
        return nativeConstruct(server, apiVersion, apiKey);
    }

    @Override
    protected void destruct(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    /**
     * Returns whatever nativeRequestSync gives back, with no null or error check here, and the
     * calling thread waits for the native call to finish.
     */
    @Override
    protected BatchRoutingResponse requestSync(long nativeHandle, long nativeRequestDataHandle) {
        return nativeRequestSync(nativeHandle, nativeRequestDataHandle);
    }

    /**
     * Receives the handle plus the three strings that construct does not use.
     */
    @Override
    protected void initializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId, String applicationClientVersion) {
        nativeInitializeAnalytics(nativeHandle, sdkVersion, applicationClientId, applicationClientVersion);
    }

    /**
     * These methods are static, so they hold no reference to this object and see only their
     * arguments.
     */
    static native long nativeConstruct(String server, String apiVersion, String apiKey);

    static native void nativeDestruct(long nativeHandle);

    static native void nativeInitializeAnalytics(final long nativeHandle, final String sdkVersion, final String applicationClientId, final String applicationClientVersion);

    static native BatchRoutingResponse nativeRequestSync(long nativeHandle, long nativeRequestDataHandle);

    /**
     * Fields left unset stay null and are passed on as they are. build performs no checks, and
     * each call creates a new instance.
     */
    public static class NativeBatchRoutingBuilder {
        /**
         * Each field matches the constructor parameter of the same name and starts as null.
         */
        private String server;
        private String apiVersion;
        private String apiKey;
        private String sdkVersion;
        private String applicationClientId;
        private String applicationClientVersion;

        NativeBatchRoutingBuilder() {
        }

        /**
         * Every setter stores its value and returns this builder, so calls chain in any order and
         * a repeated call keeps the last value.
         */
        public NativeBatchRoutingBuilder apiKey(final String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public NativeBatchRoutingBuilder apiVersion(final String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public NativeBatchRoutingBuilder applicationClientId(final String applicationClientId) {
            this.applicationClientId = applicationClientId;
            return this;
        }

        public NativeBatchRoutingBuilder applicationClientVersion(final String applicationClientVersion) {
            this.applicationClientVersion = applicationClientVersion;
            return this;
        }

        public NativeBatchRouting build() {
            // The argument order must match the constructor: server, apiVersion, apiKey,
            // sdkVersion, applicationClientId, applicationClientVersion.
            return new NativeBatchRouting(this.server, this.apiVersion, this.apiKey, this.sdkVersion, this.applicationClientId, this.applicationClientVersion);
        }

        public NativeBatchRoutingBuilder sdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public NativeBatchRoutingBuilder server(final String server) {
            this.server = server;
            return this;
        }

        /**
         * Prints all six fields with their current values, null ones included.
         */
        @Override
        public String toString() {
            return "NativeBatchRouting.NativeBatchRoutingBuilder(server=" + this.server + ", apiVersion=" + this.apiVersion + ", apiKey=" + this.apiKey + ", sdkVersion=" + this.sdkVersion + ", applicationClientId=" + this.applicationClientId + ", applicationClientVersion=" + this.applicationClientVersion + ")";
        }
    }
}
