package com.tomtom.online.sdk.routing;

import com.tomtom.online.sdk.common.service.ServiceException;
import com.tomtom.online.sdk.routing.data.RouteResponse;

/**
 * <p><b>
 * Use {@link RoutingApi#planRoute(com.tomtom.online.sdk.routing.route.RouteSpecification, com.tomtom.online.sdk.routing.route.RouteCallback)} instead
 * </b>
 * The callback for receiving the route planning response.
 *
 * @see RoutingApi
 */
@Deprecated
public interface RouteCallback {

    /**
     * Through OnlineRoutingApi, exactly one of these two methods is called per request, on the
     * main thread.
     */
    void onRoutePlannerResponse(RouteResponse response);

    void onRoutePlannerError(ServiceException exception);
}
