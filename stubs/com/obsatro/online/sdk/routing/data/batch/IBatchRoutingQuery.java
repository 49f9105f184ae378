// Stand-in for the obsatro SDK's IBatchRoutingQuery: the settings its query builder implements.
package com.obsatro.online.sdk.routing.data.batch;

import com.obsatro.online.sdk.data.reachablerange.ReachableRangeQuery;
import com.obsatro.online.sdk.routing.data.RouteQuery;
import java.util.List;

public interface IBatchRoutingQuery {
    IBatchRoutingQuery withRouteQuerys(List<RouteQuery> routeQuerys);
    IBatchRoutingQuery withReachableRangeQuerys(List<ReachableRangeQuery> reachableRangeQuerys);
}
