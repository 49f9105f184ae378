// Stand-in for the TomTom SDK's NativeReachableRange, the JNI binding of its reachable-range
// service. Its native library is not available: queries go through NativeService, where a
// ReachableRangeQuery takes the error path.
package com.tomtom.online.sdk;

import com.tomtom.online.sdk.common.service.NativeService;
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery;
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse;

public class NativeReachableRange extends NativeService<ReachableRangeResponse, ReachableRangeQuery> {
    public NativeReachableRange(String server, String apiVersion, String apiKey, String sdkVersion,
                                String applicationClientId, String applicationClientVersion) {
        super(server, apiVersion, apiKey, sdkVersion, applicationClientId, applicationClientVersion);
    }
}
