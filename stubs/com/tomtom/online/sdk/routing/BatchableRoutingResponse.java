// Stand-in for the TomTom SDK's BatchableRoutingResponse: a response that can be part of a batch.
package com.tomtom.online.sdk.routing;

import com.tomtom.online.sdk.routing.data.batch.BatchableRoutingResponseVisitor;

public interface BatchableRoutingResponse {
    void accept(BatchableRoutingResponseVisitor visitor);
}
