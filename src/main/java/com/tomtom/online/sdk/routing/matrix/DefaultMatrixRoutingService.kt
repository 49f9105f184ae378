/*
 * Plans a matrix of routes by converting the public specification into the native query model,
 * running it through the injected native service and converting the response back.
 */
package com.tomtom.online.sdk.routing.matrix

import com.tomtom.online.sdk.common.functional.Try
import com.tomtom.online.sdk.common.service.NativeService
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingQuery
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResponse

class DefaultMatrixRoutingService constructor(
        private val nativeReportService: NativeService<MatrixRoutingResponse, MatrixRoutingQuery>
) : MatrixRoutingService {

    override fun planRoute(matrixRoutesSpecification: MatrixRoutesSpecification) : Try<MatrixRoutesPlan>{

        val nativeMatrixRoutingQuery = matrixRoutesSpecification.toNativeModel()
        // The response becomes a public plan inside map, so the conversion runs within the Try
        // that the native service returns.
        return nativeReportService.tryQuery(nativeMatrixRoutingQuery).map { response -> response.toApiModel() }
    }
}
