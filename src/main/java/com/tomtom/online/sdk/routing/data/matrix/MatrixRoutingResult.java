/*
 * Value for one cell of a routing matrix: the route summary, a numeric status code with its
 * description, the origin and destination coordinates, and a response status. Fields can be set
 * only by the constructors and are read through getters. equals and hashCode cover all six fields
 * and treat two nulls as equal.
 */
package com.tomtom.online.sdk.routing.data.matrix;

import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.service.ResponseStatus;
import com.tomtom.online.sdk.routing.data.Summary;

public final class MatrixRoutingResult {
    private Summary summary;
    private int statusCode;
    private String description;
    private LatLng origin;
    private LatLng destination;
    private ResponseStatus responseStatus;

    @Override
    public String toString() {
        // Builds its text from the getters, so fields that were never set print as null.
        return "MatrixRoutingResult(summary=" + this.getSummary() + ", statusCode=" + this.getStatusCode() + ", description=" + this.getDescription() + ", origin=" + this.getOrigin() + ", destination=" + this.getDestination() + ", responseStatus=" + this.getResponseStatus() + ")";
    }

    /**
     * Because the class is final, it needs no canEqual check: instanceof already rules out
     * subclasses.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof MatrixRoutingResult)) {
            return false;
        } else {
            MatrixRoutingResult other = (MatrixRoutingResult)o;
            // Each reference field follows the same pattern: two nulls count as equal, a single
            // null does not, and otherwise the field's own equals decides.
            Summary this$summary = this.getSummary();
            Summary other$summary = other.getSummary();
            if (this$summary == null) {
                if (other$summary != null) {
                    return false;
                }
            } else if (!this$summary.equals(other$summary)) {
                return false;
            }

            // statusCode is a primitive, so it is compared with != and has no null case.
            if (this.getStatusCode() != other.getStatusCode()) {
                return false;
            } else {
                String this$description = this.getDescription();
                String other$description = other.getDescription();
                if (this$description == null) {
                    if (other$description != null) {
                        return false;
                    }
                } else if (!this$description.equals(other$description)) {
                    return false;
                }

                LatLng this$origin = this.getOrigin();
                LatLng other$origin = other.getOrigin();
                if (this$origin == null) {
                    if (other$origin != null) {
                        return false;
                    }
                } else if (!this$origin.equals(other$origin)) {
                    return false;
                }

                LatLng this$destination = this.getDestination();
                LatLng other$destination = other.getDestination();
                if (this$destination == null) {
                    if (other$destination != null) {
                        return false;
                    }
                } else if (!this$destination.equals(other$destination)) {
                    return false;
                }

                ResponseStatus this$responseStatus = this.getResponseStatus();
                ResponseStatus other$responseStatus = other.getResponseStatus();
                if (this$responseStatus == null) {
                    if (other$responseStatus != null) {
                        return false;
                    }
                } else if (!this$responseStatus.equals(other$responseStatus)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Seeds with 1, and each field multiplies the running value by 59 and adds its hash, or 43
        // for null. With every field null and statusCode 0: 1*59+43=102, 102*59+0=6018,
        // 6018*59+43=355105, and so on, and int overflow simply wraps.
        int result = 1;
        Summary $summary = this.getSummary();
        result = result * 59 + ($summary == null ? 43 : $summary.hashCode());
        result = result * 59 + this.getStatusCode();
        String $description = this.getDescription();
        result = result * 59 + ($description == null ? 43 : $description.hashCode());
        LatLng $origin = this.getOrigin();
        result = result * 59 + ($origin == null ? 43 : $origin.hashCode());
        LatLng $destination = this.getDestination();
        result = result * 59 + ($destination == null ? 43 : $destination.hashCode());
        ResponseStatus $responseStatus = this.getResponseStatus();
        result = result * 59 + ($responseStatus == null ? 43 : $responseStatus.hashCode());
        return result;
    }

    public Summary getSummary() {
        return this.summary;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Together with getDestination, supplies the key under which MatrixRoutingResponse stores this
     * result.
     */
    public LatLng getOrigin() {
        return this.origin;
    }

    public LatLng getDestination() {
        return this.destination;
    }

    /**
     * Separate from statusCode and description; equals compares all three.
     */
    public ResponseStatus getResponseStatus() {
        return this.responseStatus;
    }

    /**
     * Leaves every reference field null and statusCode 0, and the class has no setters to change
     * them.
     */
    private MatrixRoutingResult() {
    }

    /**
     * Stores each argument as given, nulls included; MatrixRoutingResponse rejects a result whose
     * origin or destination is null when adding it to its map.
     */
    public MatrixRoutingResult(Summary summary, int statusCode, String description, LatLng origin, LatLng destination, ResponseStatus responseStatus) {
        this.summary = summary;
        this.statusCode = statusCode;
        this.description = description;
        this.origin = origin;
        this.destination = destination;
        this.responseStatus = responseStatus;
    }
}
