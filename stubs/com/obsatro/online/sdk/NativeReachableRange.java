// Stand-in for the obsatro SDK's NativeReachableRange, the JNI binding of its reachable-range
// service (like NativeBatchRouting). Its native library is not available: queries go through
// NativeService, where a ReachableRangeQuery takes the error path.
package com.obsatro.online.sdk;

import com.obsatro.online.sdk.common.service.NativeService;
import com.obsatro.online.sdk.data.reachablerange.ReachableRangeQuery;
import com.obsatro.online.sdk.data.reachablerange.ReachableRangeResponse;

public class NativeReachableRange extends NativeService<ReachableRangeResponse, ReachableRangeQuery> {
    public NativeReachableRange(String server, String apiVersion, String apiKey, String sdkVersion,
                                String applicationClientId, String applicationClientVersion) {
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
    protected ReachableRangeResponse requestSync(long serviceHandle, long queryHandle) {
        return nativeRequestSync(serviceHandle, queryHandle);
    }

    @Override
    protected void initializeAnalytics(long handle, String sdkVersion, String clientId, String clientVersion) {
        nativeInitializeAnalytics(handle, sdkVersion, clientId, clientVersion);
    }

    static native long nativeConstruct(String server, String apiVersion, String apiKey);

    static native void nativeDestruct(long handle);

    static native ReachableRangeResponse nativeRequestSync(long handle, long queryHandle);

    static native void nativeInitializeAnalytics(long handle, String sdkVersion, String clientId, String clientVersion);
}
