package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Data structure for representing waypoint optimization content.
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
public class OptimizedWaypoint implements Serializable {
    /**
     * The fixed serial ID keeps stored instances readable. The all-args constructor takes
     * providedIndex, then optimizedIndex.
     */
    private static final long serialVersionUID = 8338815758709504550L;

    /**
     * Original index of the waypoint, as provided in the request.
     */
    protected int providedIndex;

    /**
     * Optimized index of the waypoint in the routing response.
     */
    protected int optimizedIndex;
}
