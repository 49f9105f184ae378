// Stand-in for the obsatro SDK's BatchableRoutingResponse: a response that can be part of a batch.
package com.obsatro.online.sdk.routing;

import com.obsatro.online.sdk.routing.data.batch.BatchableRoutingResponseVisitor;

public interface BatchableRoutingResponse {
    void accept(BatchableRoutingResponseVisitor visitor);
}
