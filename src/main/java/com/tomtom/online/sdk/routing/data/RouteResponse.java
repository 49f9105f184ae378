package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.service.ServiceBaseResponse;
import com.tomtom.online.sdk.routing.BatchableRoutingResponse;
import com.tomtom.online.sdk.routing.data.batch.BatchableRoutingResponseVisitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;

public class RouteResponse extends ServiceBaseResponse implements Serializable, BatchableRoutingResponse {
    /**
     * Changing this breaks deserialization of instances serialized with the current value.
     */
    private static final long serialVersionUID = 8962415245200638991L;

    /**
     * Backend version.
     */
    @Getter
    protected String version;

    protected FullRoute[] routes;

    protected OptimizedWaypoint[] optimizedWaypoints;

    protected ResultReport resultReport;

    public RouteResponse() {
    }

    /**
     * Leaves version null, because only the no-argument path can set it.
     */
    public RouteResponse(FullRoute[] routes, OptimizedWaypoint[] optimizedWaypoints, ResultReport resultReport) {
        this.routes = routes;
        this.optimizedWaypoints = optimizedWaypoints;
        this.resultReport = resultReport;
    }

    @Override
    public String toString() {
        // Uses the getters, so a null routes array prints as [] and not as null.
        return "RouteResponse(version=" + getVersion() + ", routes=" + getRoutes() + ", optimizedWaypoints="
                + getOptimizedWaypoints() + ", resultReport=" + getResultReport() + ")";
    }

    /**
     * Returns full routes
     *
     * @return list of {@link FullRoute}
     */
    public List<FullRoute> getRoutes() {
        // Arrays.asList gives a fixed-size view backed by the array: set writes through and add
        // throws. The empty case instead returns a fresh, growable list.
        if (hasResults()) {
            return Arrays.asList(routes);
        }

        return new ArrayList<>();
    }

    /**
     * Returns reordered waypoints if waypoints reordering is enabled.
     *
     * @return list of {@link OptimizedWaypoint}
     */
    public List<OptimizedWaypoint> getOptimizedWaypoints() {
        // Null and empty arrays both give a new empty ArrayList. Otherwise the result is a
        // fixed-size view of the array.
        if (optimizedWaypoints != null && optimizedWaypoints.length > 0) {
            return Arrays.asList(optimizedWaypoints);
        }

        return new ArrayList<>();
    }

    /**
     * Returns result report
     *
     * @return {@link ResultReport} result report
     */
    public ResultReport getResultReport() {
        return resultReport;
    }

    /**
     * Checks if the response has any routes
     *
     * @return boolean - true if the response has available result
     */
    public boolean hasResults() {
        // False for both a null and an empty routes array.
        return routes != null && routes.length > 0;
    }

    @Override
    public void accept(final BatchableRoutingResponseVisitor visitor) {
        // Double dispatch: the visitor's RouteResponse overload is chosen at compile time from
        // this type.
        visitor.visit(this);
    }
}
