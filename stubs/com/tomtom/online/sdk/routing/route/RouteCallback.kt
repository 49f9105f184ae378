// Stand-in for the TomTom SDK's routing.route.RouteCallback (like EvRouteCallback, which is in the tree).
package com.tomtom.online.sdk.routing.route

import com.tomtom.online.sdk.routing.RoutingException

interface RouteCallback {
    fun onSuccess(routePlan: RoutePlan)
    fun onError(error: RoutingException)
}
