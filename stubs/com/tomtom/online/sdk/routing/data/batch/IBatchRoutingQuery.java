// Stand-in for the TomTom SDK's IBatchRoutingQuery: the settings its query builder implements.
package com.tomtom.online.sdk.routing.data.batch;

import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery;
import com.tomtom.online.sdk.routing.data.RouteQuery;
import java.util.List;

public interface IBatchRoutingQuery {
    IBatchRoutingQuery withRouteQuerys(List<RouteQuery> routeQuerys);
    IBatchRoutingQuery withReachableRangeQuerys(List<ReachableRangeQuery> reachableRangeQuerys);
}
