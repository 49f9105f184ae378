package com.tomtom.online.sdk.routing.data;

/**
 * There are two methods of calculating alternatives. In the first group
 * the alternatives minimize the deviation from the main route
 * regardless of how reasonable the route is. In the second group, only reasonable
 * routes are found. They are compared with the main route. Parameter values:<br>
 * <li>"anyRoute": the algorithm is guaranteed to find minDeviationDistance and
 * minDeviationTime if there are any routes. They may be unreasonable.
 * <li>"betterRoute": the algorithm may not return any routes even if there is
 * a reasonable route with the required deviation. If the reasonable route was
 * found, the main route is better than all the alternative ones in all of the
 * following parameters: (euclidean) distance, number of turns, number of stops,
 * probability of congestions.
 */
public enum AlternativeType {
    /**
     * The default value.
     */
    UNDEFINED(null),
    /**
     * Each string is the value passed on to the routing request.
     */
    ANY_ROUTE("anyRoute"),
    BETTER_ROUTE("betterRoute");

    private String value;

    AlternativeType(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the request value, not the constant name. For UNDEFINED this is null, and the
        // builder skips UNDEFINED so nothing is sent.
        return value;
    }
}
