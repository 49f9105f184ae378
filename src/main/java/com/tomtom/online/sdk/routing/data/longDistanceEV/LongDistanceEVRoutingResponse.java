/*
 * Holds the result of a long-distance EV routing request: a version string, the list of routes and
 * an optional report, on top of what ServiceBaseResponse provides. The report lives in a Guava
 * Optional, and both the two-argument constructor and setReport turn a null report into absent.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV;

import com.google.common.base.Optional;
import com.tomtom.online.sdk.common.service.ServiceBaseResponse;
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeFullRoute;
import com.tomtom.online.sdk.routing.data.longDistanceEV.response.NativeReport;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class LongDistanceEVRoutingResponse extends ServiceBaseResponse implements Serializable {
    private static final long serialVersionUID = 2568247527698419456L;

    private String version;

    /**
     * Starts absent, so getReport does not return null even for a response built with the
     * no-argument constructor.
     */
    private Optional<NativeReport> report = Optional.absent();

    private List<NativeFullRoute> routes;

    public LongDistanceEVRoutingResponse() {
    }

    public LongDistanceEVRoutingResponse(List<NativeFullRoute> routes, NativeReport report) {
        this.routes = routes;
        this.report = Optional.fromNullable(report);
    }

    /**
     * @return the response version.
     */
    public String getVersion() {
        return version;
    }

    public List<NativeFullRoute> getRoutes() {
        return routes;
    }

    protected void setRoutes(NativeFullRoute[] routes) {
        // Arrays.asList returns a fixed-size list backed by the array, so add or remove on the
        // result throws, and a null array throws NullPointerException.
        this.routes = Arrays.asList(routes);
    }

    public Optional<NativeReport> getReport() {
        return report;
    }

    void setReport(NativeReport report) {
        this.report = Optional.fromNullable(report);
    }

    @Override
    public String toString() {
        return "LongDistanceEVRoutingResponse(" +
                "version=" + getVersion() +
                ", routes=" + getRoutes() +
                ", report=" + getReport() +
                ")";
    }
}
