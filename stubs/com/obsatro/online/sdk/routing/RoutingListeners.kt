// Stand-ins for the obsatro SDK's older routing listeners (BatchableRoutingResultListener,
// MatrixRoutingResultListener, ReachableRangeResultListener), called by OnlineRoutingApi.
package com.obsatro.online.sdk.routing

import com.obsatro.online.sdk.common.service.ServiceException
import com.obsatro.online.sdk.data.reachablerange.ReachableRangeResponse
import com.obsatro.online.sdk.routing.data.batch.BatchRoutingResponse
import com.obsatro.online.sdk.routing.data.matrix.MatrixRoutingResponse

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
