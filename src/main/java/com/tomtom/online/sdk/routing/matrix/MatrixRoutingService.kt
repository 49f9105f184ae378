/*
 * Declares matrix routing: a specification goes in, and a plan wrapped in Try comes out.
 */
package com.tomtom.online.sdk.routing.matrix

import com.tomtom.online.sdk.common.functional.Try

interface MatrixRoutingService {

    fun planRoute(matrixRoutesSpecification: MatrixRoutesSpecification) : Try<MatrixRoutesPlan>
}
