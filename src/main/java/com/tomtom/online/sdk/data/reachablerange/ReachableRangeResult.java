package com.tomtom.online.sdk.data.reachablerange;

import com.tomtom.online.sdk.common.location.LatLng;

import java.util.Arrays;

/**
 * The result object for Routing API Reachable Range response that contains whole result structure.
 *
 */
public class ReachableRangeResult {

    /*
     * The center of the calculated reachable range set.
     */
    protected LatLng center;
    
    /*
     * The array of geographic coordinates being the boundary of the reachable range set.
     */
    protected LatLng[] boundary;

    /**
     * deepToString prints each boundary point instead of the array identity, and prints "null"
     * when boundary is unset.
     */
    @Override
    public String toString() {
        return "ReachableRangeResult(center=" + this.getCenter() + ", boundary=" + 
            Arrays.deepToString(this.getBoundary()) + ")";
    }

    public ReachableRangeResult() {
    }

    public ReachableRangeResult(LatLng center, LatLng[] boundary) {
        this.center = center;
        this.boundary = boundary;
    }

    public LatLng getCenter() {
        return center;
    }
    
    /**
     * Returns the internal array, so changes to its elements alter this result.
     */
    public LatLng[] getBoundary() {
        return boundary;
    }

}
