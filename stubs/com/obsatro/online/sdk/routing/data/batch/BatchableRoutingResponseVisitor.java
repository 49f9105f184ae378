// Stand-in for the obsatro SDK's BatchableRoutingResponseVisitor.
package com.obsatro.online.sdk.routing.data.batch;

import com.obsatro.online.sdk.data.reachablerange.ReachableRangeResponse;
import com.obsatro.online.sdk.routing.data.RouteResponse;

public interface BatchableRoutingResponseVisitor {
    void visit(ReachableRangeResponse response);

    void visit(RouteResponse response);
}
