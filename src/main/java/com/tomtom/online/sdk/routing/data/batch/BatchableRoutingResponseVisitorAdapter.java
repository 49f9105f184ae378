package com.tomtom.online.sdk.routing.data.batch;

import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse;
import com.tomtom.online.sdk.routing.data.RouteResponse;

/**
 * Implements both visit overloads as empty methods, so a subclass overrides only the response type
 * it handles and ignores the other.
 */
public class BatchableRoutingResponseVisitorAdapter implements BatchableRoutingResponseVisitor {
    @Override
    public void visit(ReachableRangeResponse reachableRangeesponse) {

    }

    @Override
    public void visit(RouteResponse routeResponse) {

    }
}
