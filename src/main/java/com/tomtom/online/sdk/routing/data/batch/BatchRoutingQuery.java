/*
 * Deprecated batch request that gathers route queries and reachable-range queries and turns them
 * into a single native object. prepare creates the native batch, then builds, attaches and
 * disposes each sub-query's native object in turn. It returns the handle, which stays in
 * nativeHandle until dispose passes it to the native destructor. Equality and hashing use only the
 * two query lists.
 */
package com.tomtom.online.sdk.routing.data.batch;

import com.tomtom.online.sdk.common.jni.BaseRequestQuery;
import com.tomtom.online.sdk.common.jni.NativeObject;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery;
import com.tomtom.online.sdk.routing.data.RouteQuery;

import java.util.List;
import java.util.Objects;

/**
 * This class represents a batch routing query. For the purpose of describing a batch routing query, please use
 * BatchRoutingQueryBuilder.
 *
 * @see BatchRoutingQueryBuilder
 */
@Deprecated
public class BatchRoutingQuery extends BaseRequestQuery implements NativeObject {

    static {
        // Runs once when the class loads, so the native methods below have a library behind them
        // before any instance calls them.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }

    /**
     * Stays 0 until prepare stores the handle returned by nativeConstruct.
     */
    private long nativeHandle = 0;
    private List<RouteQuery> routeQuerys;
    private List<ReachableRangeQuery> reachableRangeQuerys;

    @Override
    public String toString() {
        return "BatchRoutingQuery(" +
                       "routeQuerys=" + getRouteQuerys() +
                       ", reachableRangeQuerys=" + getReachableRangeQuerys() +
               ")";
    }


    public BatchRoutingQuery(List<RouteQuery> routeQuerys, List<ReachableRangeQuery> reachableRangeQuerys) {
        this.routeQuerys = routeQuerys;
        this.reachableRangeQuerys = reachableRangeQuerys;
    }

    public List<RouteQuery> getRouteQuerys() {
        return routeQuerys;
    }

    public List<ReachableRangeQuery> getReachableRangeQuerys() {
        return reachableRangeQuerys;
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public void dispose() {
        nativeDestruct(nativeHandle);
    }

    @Override
    public long prepare() {
        // The native batch has to exist before any sub-query handle can be attached to it.
        nativeHandle = nativeConstruct();

        // A null list is skipped, and an empty list attaches nothing.
        if(routeQuerys != null) {
            for(RouteQuery query:routeQuerys) {
                // Each sub-query gets its own native object only for this step; it is attached to
                // the batch and disposed right away.
                query.prepare();
                nativeWithRouteQuery(nativeHandle, query.getNativeHandle());
                query.dispose();
            }
        }

        // Reachable-range queries are attached after all route queries, so in the native batch the
        // routes always come first.
        if(reachableRangeQuerys != null) {
            for(ReachableRangeQuery query:reachableRangeQuerys) {
                query.prepare();
                nativeWithReachableRangeQuery(nativeHandle, query.getNativeHandle());
                query.dispose();
            }
        }

        return nativeHandle;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        BatchRoutingQuery query = (BatchRoutingQuery) o;
        // nativeHandle is left out of the comparison, so a prepared query and an unprepared one
        // with equal lists are equal.
        if(!Objects.equals(routeQuerys, query.routeQuerys)) {
            return false;
        }
        return Objects.equals(reachableRangeQuerys, query.reachableRangeQuerys);
    }

    @Override
    public int hashCode() {
        // With both lists null the hash is 0; with a route list hashing to h and no range list it
        // is 31*h.
        int result = routeQuerys != null ? routeQuerys.hashCode() : 0;
        result = 31*result + (reachableRangeQuerys != null ? reachableRangeQuerys.hashCode() : 0);
        return result;
    }


    native static long nativeConstruct();

    native static void nativeDestruct(long handle);

    native static void nativeWithRouteQuery(long handle, long routeQueryHandle);

    native static void nativeWithReachableRangeQuery(long handle, long reachableRangeQueryHandle);
}
