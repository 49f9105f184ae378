/*
 * Binds long-distance EV routing to the native route library, typed for LongDistanceEVRoutingQuery
 * and LongDistanceEVRoutingResponse. construct yields a long handle, and destruct, requestSync,
 * initializeAnalytics and cancel each take a handle first. The native methods are static, so they
 * see no instance state beyond these arguments. The nested builder gathers the six strings that
 * the public constructor forwards to NativeService.
 */
package com.tomtom.online.sdk.routing;

import com.tomtom.online.sdk.common.service.NativeService;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;
import com.tomtom.online.sdk.routing.data.longDistanceEV.LongDistanceEVRoutingQuery;
import com.tomtom.online.sdk.routing.data.longDistanceEV.LongDistanceEVRoutingResponse;

/**
 * Each protected override forwards directly to its static native counterpart with the same
 * arguments.
 */
public class NativeLongDistanceEVRouting extends NativeService<LongDistanceEVRoutingResponse, LongDistanceEVRoutingQuery> {

    static {
        // Runs when the class is first initialized, ahead of any native call; the batch and matrix
        // bindings load the same library.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    /**
     * The body is empty, and the handle passed in is not used.
     */
    @Override
    protected void cancel(long nativeHandle) {

    }

    /**
     * Each call gives a fresh builder with every field null. Its constructor is package-private,
     * so code outside the package must start here.
     */
    public static NativeLongDistanceEVRoutingBuilder builder() {
        return new NativeLongDistanceEVRoutingBuilder();
    }

    /**
     * Forwards the six strings to NativeService as given, with no checks of its own.
     */
    public NativeLongDistanceEVRouting(String server, String apiVersion, String apiKey, String sdkVersion, String applicationClientId, String applicationClientVersion) {
        super(server, apiVersion, apiKey, sdkVersion, applicationClientId, applicationClientVersion);
    }

    /**
     * Of the six strings, only server, API version and key reach the native constructor, and the
     * returned long is the handle that the other overrides take.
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
     * Hands back the native response unchanged. No null or error handling happens at this level,
     * and the calling thread waits for the native call.
     */
    @Override
    protected LongDistanceEVRoutingResponse requestSync(long nativeHandle, long nativeRequestDataHandle) {
        return nativeRequestSync(nativeHandle, nativeRequestDataHandle);
    }

    /**
     * Gets the handle plus the three strings that construct leaves out.
     */
    @Override
    protected void initializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId, String applicationClientVer) {
        nativeInitializeAnalytics(nativeHandle, sdkVersion, applicationClientId, applicationClientVer);
    }

    /**
     * These have the same parameter types as in the batch and matrix bindings and differ only in
     * the response type of nativeRequestSync.
     */
    static native long nativeConstruct(String server, String apiVersion, String apiKey);

    static native void nativeDestruct(long nativeHandle);

    static native void nativeInitializeAnalytics(final long nativeHandle, final String sdkVersion, final String applicationClientId, final String applicationClientVer);

    static native LongDistanceEVRoutingResponse nativeRequestSync(long nativeHandle, long nativeRequestDataHandle);

    /**
     * Fields left unset stay null and are passed on as they are. build performs no checks, and
     * each call creates a new instance.
     */
    public static class NativeLongDistanceEVRoutingBuilder {
        /**
         * There is one field per constructor parameter, all null until set, and
         * applicationClientVer fills the constructor's applicationClientVersion slot.
         */
        private String server;
        private String apiVersion;
        private String apiKey;
        private String sdkVersion;
        private String applicationClientId;
        private String applicationClientVer;

        NativeLongDistanceEVRoutingBuilder() {
        }

        /**
         * Each setter stores its argument and returns this builder, so calls chain in any order
         * and the last call for a field wins.
         */
        public NativeLongDistanceEVRoutingBuilder apiKey(final String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public NativeLongDistanceEVRoutingBuilder apiVersion(final String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public NativeLongDistanceEVRoutingBuilder applicationClientId(final String applicationClientId) {
            this.applicationClientId = applicationClientId;
            return this;
        }

        public NativeLongDistanceEVRoutingBuilder applicationClientVer(final String applicationClientVer) {
            this.applicationClientVer = applicationClientVer;
            return this;
        }

        public NativeLongDistanceEVRouting build() {
            // The argument order must match the constructor: server, apiVersion, apiKey,
            // sdkVersion, applicationClientId, applicationClientVer.
            return new NativeLongDistanceEVRouting(this.server, this.apiVersion, this.apiKey, this.sdkVersion, this.applicationClientId, this.applicationClientVer);
        }

        public NativeLongDistanceEVRoutingBuilder sdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public NativeLongDistanceEVRoutingBuilder server(final String server) {
            this.server = server;
            return this;
        }

        /**
         * Shows all six fields with their current values, and unset ones print as null.
         */
        @Override
        public String toString() {
            return "NativeLongDistanceEVRouting.NativeLongDistanceEVRoutingBuilder(server=" + this.server + ", apiVersion=" + this.apiVersion + ", apiKey=" + this.apiKey + ", sdkVersion=" + this.sdkVersion + ", applicationClientId=" + this.applicationClientId + ", applicationClientVer=" + this.applicationClientVer + ")";
        }
    }
}
