/*
 * Holds a matrix routing result: routes looked up by route key, plus total and successful route
 * counts. Routes default to an empty map, and the counts are separate fields that nothing here
 * ties to the map's size.
 */
package com.tomtom.online.sdk.routing.matrix

import com.tomtom.online.sdk.routing.matrix.route.MatrixRoute
import com.tomtom.online.sdk.routing.matrix.route.MatrixRouteKey

import java.io.Serializable

data class MatrixRoutesPlan constructor(
        val routes: Map<MatrixRouteKey, MatrixRoute> = emptyMap(),
        val totalRoutes : Int,
        val successfulRoutes : Int
) : Serializable
