package com.tomtom.online.sdk.routing.data.batch;

import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery;
import com.tomtom.online.sdk.routing.data.RouteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder class for creating BatchRoutingQuery object. It holds all possible fields and allows describing request
 * parameters in human-readable format.
 *
 * @see BatchRoutingQuery
 */
public class BatchRoutingQueryBuilder implements IBatchRoutingQuery {
    /**
     * Both lists stay null until the first add or set call. build() passes null on, and the built
     * query then skips that kind.
     */
    private List<RouteQuery> routeQuerys;
    private List<ReachableRangeQuery> reachableRangeQuerys;

    /**
     * Adds a routeQuery to the list of route queries
     *
     * @param routeQuery routeQuery (not null)
     * @return the current BatchRoutingQueryBuilder instance
     *
     * @see #withRouteQuerys(List)
     */
    public BatchRoutingQueryBuilder withRouteQuery(RouteQuery routeQuery) {
        // The list is created on first use, so a builder with nothing added hands null to build().
        if(routeQuerys == null) {
            routeQuerys = new ArrayList<>();
        }
        routeQuerys.add(routeQuery);
        return this;
    }

    /**
     * Sets routeQuerys to create a batch routing query
     *
     * @param routeQuerys list of routeQuerys (not null)
     * @return the current BatchRoutingQueryBuilder instance
     *
     * @see #withRouteQuery(RouteQuery)
     */
    @Override
    public BatchRoutingQueryBuilder withRouteQuerys(List<RouteQuery> routeQuerys) {
        // Keeps the caller's list by reference. A later withRouteQuery adds into that same list
        // and throws if the list is unmodifiable. Routes added earlier are dropped.
        this.routeQuerys = routeQuerys;
        return this;
    }

    /**
     * Adds a queryRange to the list of query ranges
     *
     * @param reachableRangeQuery queryRange (not null)
     * @return the current BatchRoutingQueryBuilder instance
     *
     * @see #withReachableRangeQuerys(List)
     */
    public BatchRoutingQueryBuilder withReachableRangeQuery(ReachableRangeQuery reachableRangeQuery) {
        if(reachableRangeQuerys == null) {
            reachableRangeQuerys = new ArrayList<>();
        }
        reachableRangeQuerys.add(reachableRangeQuery);
        return this;
    }

    /**
     * Sets a list of query ranges. The query ranges are used when creating a batch routing query
     *
     * @param reachableRangeQuerys query ranges (not null)
     * @return the current BatchRoutingQueryBuilder instance
     *
     * @see #withReachableRangeQuery(ReachableRangeQuery)
     */
    @Override
    public BatchRoutingQueryBuilder withReachableRangeQuerys(List<ReachableRangeQuery> reachableRangeQuerys) {
        // Same as withRouteQuerys: the list reference is kept, and earlier single additions are
        // replaced.
        this.reachableRangeQuerys = reachableRangeQuerys;
        return this;
    }

    /**
     * Creates instance of BatchRoutingQueryBuilder
     *
     * @return an instance of BatchRoutingQueryBuilder
     */
    public static BatchRoutingQueryBuilder create() {
        return new BatchRoutingQueryBuilder();
    }

    /**
     * Creates the query from the builder
     *
     * @return batch routing query
     *
     * @see BatchRoutingQuery
     */
    public BatchRoutingQuery build() {
        // The query receives the builder's lists by reference. Adding to this builder after
        // build() also changes the built query.
        return new BatchRoutingQuery(routeQuerys, reachableRangeQuerys);
    }

}
