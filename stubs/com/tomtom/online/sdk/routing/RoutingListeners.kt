// Stand-ins for the TomTom SDK's older routing listeners (BatchableRoutingResultListener,
// MatrixRoutingResultListener, ReachableRangeResultListener), called by OnlineRoutingApi.
package com.tomtom.online.sdk.routing

import com.tomtom.online.sdk.common.service.ServiceException
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingResponse
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResponse

interface BatchableRoutingResultListener {
    fun onBatchResult(response: BatchRoutingResponse)
    fun onBatchError(exception: ServiceException)
}

interface MatrixRoutingResultListener {
    fun onMatrixResult(response: MatrixRoutingResponse)
    fun onMatrixError(exception: ServiceException)
}

interface ReachableRangeResultListener {
    fun onReachableRangeResponse(response: ReachableRangeResponse)
    fun onReachableRangeError(error: Throwable)
}
