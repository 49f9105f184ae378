/*
 * Converts a native long-distance EV response to an EvRoutePlan through toApiModel, offered both
 * as a direct call and as a Function1.
 */
package com.tomtom.online.sdk.routing.ev

import com.tomtom.online.sdk.common.functional.Function1
import com.tomtom.online.sdk.routing.data.longDistanceEV.LongDistanceEVRoutingResponse

internal object RoutePlanMapper : Function1<LongDistanceEVRoutingResponse,EvRoutePlan>{
    fun toEvRoutePlan(response: LongDistanceEVRoutingResponse) = response.toApiModel()

    override fun apply(`object`: LongDistanceEVRoutingResponse): EvRoutePlan {
        return toEvRoutePlan(`object`)
    }
}
