// Stand-in for the obsatro SDK's routing.route.RouteCallback (like EvRouteCallback, which is in the tree).
package com.obsatro.online.sdk.routing.route

import com.obsatro.online.sdk.routing.RoutingException

interface RouteCallback {
    fun onSuccess(routePlan: RoutePlan)
    fun onError(error: RoutingException)
}
