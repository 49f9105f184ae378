/*
 * Receives a matrix routing outcome: a plan on success, or a routing exception.
 */
package com.tomtom.online.sdk.routing.matrix

import com.tomtom.online.sdk.routing.RoutingException

interface MatrixRoutesCallback {

    fun onSuccess(routesPlan: MatrixRoutesPlan)

    fun onError(error: RoutingException)
}
