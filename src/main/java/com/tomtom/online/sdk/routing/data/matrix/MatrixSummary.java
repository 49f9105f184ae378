package com.tomtom.online.sdk.routing.data.matrix;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * MatrixSummary contains information about matrix routing summary information.
 */
@EqualsAndHashCode
@ToString
public final class MatrixSummary {

    private final int successfulRoutes;
    private final int totalRoutes;

    /**
     * Counts are stored as given; nothing checks that successfulRoutes is at most totalRoutes or
     * that either is non-negative.
     */
    public MatrixSummary(final int successfulRoutes, final int totalRoutes) {
        this.successfulRoutes = successfulRoutes;
        this.totalRoutes = totalRoutes;
    }

    /**
     * Returns number of origin/destination pairs correctly calculated in matrix.
     *
     * @return successfulRoutes number of successful routes.
     */
    public int getSuccessfulRoutes() {
        return successfulRoutes;
    }

    /**
     * Returns total number of origin/destination pairs in matrix.
     *
     * @return totalRoutes  total number of routes.
     */
    public int getTotalRoutes() {
        return totalRoutes;
    }

}
