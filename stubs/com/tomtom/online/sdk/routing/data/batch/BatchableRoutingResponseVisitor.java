// Stand-in for the TomTom SDK's BatchableRoutingResponseVisitor.
package com.tomtom.online.sdk.routing.data.batch;

import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse;
import com.tomtom.online.sdk.routing.data.RouteResponse;

public interface BatchableRoutingResponseVisitor {
    void visit(ReachableRangeResponse response);

    void visit(RouteResponse response);
}
