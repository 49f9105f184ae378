package com.tomtom.online.sdk.routing.data.batch;

import com.google.common.collect.ImmutableList;
import com.tomtom.online.sdk.common.service.Batchable;
import com.tomtom.online.sdk.common.service.ServiceBaseResponse;
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse;
import com.tomtom.online.sdk.routing.BatchableRoutingResponse;
import com.tomtom.online.sdk.routing.data.RouteResponse;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

/**
 * Request counts plus responses in the order of the batch's queries.
 */
@Deprecated
public class BatchRoutingResponse extends ServiceBaseResponse implements Batchable {

    protected int totalRequests;

    protected int successfulRequests;

    protected BatchableRoutingResponse[] responses;

    @Override
    public String toString() {
        return "BatchRoutingResponse(" +
                       "totalRequests=" + getTotalRequests() +
                       ", successfulRequests=" + getSuccessfulRequests() +
                       ", responses=" + Arrays.deepToString(responses) +
                ")";
    }


    public int getTotalRequests() {
        return totalRequests;
    }

    public int getSuccessfulRequests() {
        return successfulRequests;
    }

    /**
     * Leaves responses null, and every response getter then throws until it is set.
     */
    public BatchRoutingResponse() {
    }

    /**
     * The responses array is stored by reference, not copied.
     */
    public BatchRoutingResponse(int totalRequests, int successfulRequests, BatchableRoutingResponse[] responses) {
        this.totalRequests = totalRequests;
        this.successfulRequests = successfulRequests;
        this.responses = responses;
    }

    /**
     * Gets all response of batch request. List items order depends by queries list of BatchRoutingQuery.
     *
     * @return all the batch response.
     */
    public ImmutableList<BatchableRoutingResponse> getRoutingResponses() {
        // A null array or a null entry makes this throw, because ImmutableList rejects nulls.
        return ImmutableList.copyOf(Arrays.asList(responses));
    }

    /**
     * Returns only routes response of batch request. List items order depends by queries list of BatchRoutingQuery.
     *
     * @return list of routes responses of batch request.
     */
    public List<RouteResponse> getRouteRoutingResponses() {
        // Keeps only RouteResponse entries, in their original order, and returns an empty list if
        // there are none. blockingGet completes at once because the source is a plain array. A
        // null entry makes the call throw.
        return ImmutableList.copyOf(Observable.fromArray(responses)
                                            .filter(r -> r instanceof RouteResponse)
                                            .map(r -> (RouteResponse) r)
                                            .toList()
                                            .blockingGet());
    }

    /**
     * Returns only reachable range response of batch request. List items order depends by queries list of
     * BatchRoutingQuery.
     *
     * @return list of reachable range responses of batch request.
     */
    public List<ReachableRangeResponse> getReachableRangeResponses() {
        // Same filtering as getRouteRoutingResponses, keeping only ReachableRangeResponse entries.
        return ImmutableList.copyOf(Observable.fromArray(responses)
                                            .filter(r -> r instanceof ReachableRangeResponse)
                                            .map(r -> (ReachableRangeResponse) r)
                                            .toList()
                                            .blockingGet());
    }


}
