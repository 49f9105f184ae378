/*
 * Carries the outcome of a matrix routing request: one MatrixRoutingResult per origin and
 * destination pair, keyed by a MatrixRoutingResultKey. It also holds counts of total and
 * successful routes and the inherited error status. Equality and hashing cover the map, both
 * counts and the state compared by the base class.
 */
package com.tomtom.online.sdk.routing.data.matrix;

import com.tomtom.online.sdk.common.service.ResponseStatus;
import com.tomtom.online.sdk.common.service.ServiceBaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is deprecated.
 */
@Deprecated
public final class MatrixRoutingResponse extends ServiceBaseResponse {
    /**
     * Filled through putMatrixRoutingResult when made by the private constructor, or taken as
     * given from the public one, which may pass null.
     */
    private Map<MatrixRoutingResultKey, MatrixRoutingResult> results;
    private int totalRoutes;
    private int successfulRoutes;

    @Override
    public String toString() {
        return "MatrixRoutingResponse(results=" + this.getResults() + ", totalRoutes=" + this.getTotalRoutes() + ", successfulRoutes=" + this.getSuccessfulRoutes() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MatrixRoutingResponse;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof MatrixRoutingResponse)) {
            return false;
        }  else {
            MatrixRoutingResponse other = (MatrixRoutingResponse)o;
            // The class is final, so this check always passes once the instanceof test has; it
            // keeps the usual canEqual pattern.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                Map<MatrixRoutingResultKey, MatrixRoutingResult> this$results = this.getResults();
                Map<MatrixRoutingResultKey, MatrixRoutingResult> other$results = other.getResults();
                if (this$results == null) {
                    if (other$results != null) {
                        return false;
                    }
                } else if (!this$results.equals(other$results)) {
                    return false;
                }

                if (this.getTotalRoutes() != other.getTotalRoutes()) {
                    return false;
                } else if (this.getSuccessfulRoutes() != other.getSuccessfulRoutes()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        Map<MatrixRoutingResultKey, MatrixRoutingResult> $results = this.getResults();
        // A null map adds 43 while an empty map adds 0, so the two hash differently, and equals
        // also tells them apart.
        result = result * 59 + ($results == null ? 43 : $results.hashCode());
        result = result * 59 + this.getTotalRoutes();
        result = result * 59 + this.getSuccessfulRoutes();
        return result;
    }

    public Map<MatrixRoutingResultKey, MatrixRoutingResult> getResults() {
        return this.results;
    }

    public int getTotalRoutes() {
        return this.totalRoutes;
    }

    public int getSuccessfulRoutes() {
        return this.successfulRoutes;
    }

    /**
     * Starts with an empty HashMap so putMatrixRoutingResult can add to it; both counts stay 0.
     */
    private MatrixRoutingResponse() {
        this.results = new HashMap<>();
    }

    public MatrixRoutingResponse(Map<MatrixRoutingResultKey, MatrixRoutingResult> results, ResponseStatus error, int totalRoutes, int successfulRoutes) {
        this.results = results;
        this.error = error;
        this.totalRoutes = totalRoutes;
        this.successfulRoutes = successfulRoutes;
    }

    private void putMatrixRoutingResult(MatrixRoutingResult result) {
        // A result needs both endpoints to form its key, and one missing either is an error rather
        // than a skipped entry. A later result with an equal key replaces the earlier one.
        if (result != null && result.getOrigin() != null && result.getDestination() != null) {
            MatrixRoutingResultKey key = new MatrixRoutingResultKey(result.getOrigin(), result.getDestination());
            this.results.put(key, result);
        } else {
            throw new RuntimeException("MatrixRoutingResult JNI failure - missing required fields");
        }
    }
}
