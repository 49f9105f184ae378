/*
 * Carries one reachable range answer: a format version, a ReachableRangeResult holding the
 * computed range, and a ResultReport. The class is Serializable, and it takes part in batch
 * routing responses by passing itself to a visitor in accept.
 */
package com.tomtom.online.sdk.data.reachablerange;

import com.tomtom.online.sdk.common.service.ServiceBaseResponse;
import com.tomtom.online.sdk.routing.BatchableRoutingResponse;
import com.tomtom.online.sdk.routing.data.ResultReport;
import com.tomtom.online.sdk.routing.data.batch.BatchableRoutingResponseVisitor;

import java.io.Serializable;

/**
 * Contains response with report and computed range.
 */
@Deprecated
public class ReachableRangeResponse extends ServiceBaseResponse implements Serializable, BatchableRoutingResponse {

    /**
     * A fixed serial version ID, so that serialized instances stay readable as long as the class
     * shape remains compatible.
     */
    private static final long serialVersionUID = 4460892225071244289L;
    protected String formatVersion;
    protected ReachableRangeResult result;
    protected ResultReport report;

    @Override
    public String toString() {
        return "ReachableRangeResponse(formatVersion=" + this.getFormatVersion() + ", result=" + this.getResult()
                + ", report=" + this.getReport() + ")";
    }

    public String getFormatVersion() {
        return formatVersion;
    }

    /**
     * Gets the result object part which contains ReachableRangeResult structure.
     * 
     * @return Returns ReachableRangeResult structure.
     */
    public ReachableRangeResult getResult() {
        return result;
    }

    public ResultReport getReport() {
        return report;
    }

    @Override
    public void accept(BatchableRoutingResponseVisitor visitor) {
        // Double dispatch: the compiler picks the visitor's visit overload for
        // ReachableRangeResponse from the static type of this.
        visitor.visit(this);
    }

    public ReachableRangeResponse() {
    }

    /**
     * Neither constructor sets formatVersion, so it stays null unless code with protected access
     * assigns it.
     */
    public ReachableRangeResponse(ReachableRangeResult result, ResultReport report) {
        this.result = result;
        this.report = report;
    }

}
