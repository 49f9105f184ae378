/*
 * Declares the routing entry points for route, reachable-range, batch and matrix planning, plus
 * electric-vehicle routes. Each legacy query-based call comes in two deprecated forms, one
 * reporting to a listener or callback and one returning an RxJava Single. The callback forms name
 * a specification-based replacement through ReplaceWith, while the Single forms point to a
 * separate RxJava module. The specification-based calls come in pairs as well: one delivers the
 * result to a callback, the other returns it wrapped in Result. Batch and matrix replacements
 * share the name planRoutes and are told apart only by the specification type.
 */
package com.tomtom.online.sdk.routing

import com.tomtom.online.sdk.common.Result
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse
import com.tomtom.online.sdk.routing.batch.BatchRoutesCallback
import com.tomtom.online.sdk.routing.batch.BatchRoutesPlan
import com.tomtom.online.sdk.routing.batch.BatchRoutesSpecification
import com.tomtom.online.sdk.routing.data.RouteQuery
import com.tomtom.online.sdk.routing.data.RouteResponse
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingQuery
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingResponse
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingQuery
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResponse
import com.tomtom.online.sdk.routing.ev.EvRouteCallback
import com.tomtom.online.sdk.routing.ev.EvRoutePlan
import com.tomtom.online.sdk.routing.ev.EvRouteSpecification
import com.tomtom.online.sdk.routing.matrix.MatrixRoutesCallback
import com.tomtom.online.sdk.routing.matrix.MatrixRoutesPlan
import com.tomtom.online.sdk.routing.matrix.MatrixRoutesSpecification
import com.tomtom.online.sdk.routing.reachablerange.ReachableAreaCallback
import com.tomtom.online.sdk.routing.reachablerange.ReachableRangeArea
import com.tomtom.online.sdk.routing.reachablerange.ReachableRangeSpecification
import com.tomtom.online.sdk.routing.route.RoutePlan
import com.tomtom.online.sdk.routing.route.RouteSpecification

import io.reactivex.Single

interface RoutingApi {

    /**
     * ReplaceWith supplies the call an IDE quick-fix substitutes and the imports it adds; the new
     * call takes a ReachableRangeSpecification and a ReachableAreaCallback, so existing
     * ReachableRangeQuery arguments must be rebuilt rather than passed through.
     */
    @Deprecated(
            message = "This method is going to be replaced by appropriate planRoute() method",
            replaceWith = ReplaceWith(
                    """RoutingApi.planReachableRange(reachableRangeSpecification, reachableAreaCallback)""",
                    """com.tomtom.online.sdk.routing.reachablerange.ReachableRangeSpecification""",
                    """com.tomtom.online.sdk.routing.reachablerange.ReachableAreaCallback""")
    )
    fun findReachableRange(query: ReachableRangeQuery, listener: ReachableRangeResultListener)

    @Deprecated(
            message = "This method is replaced by appropriate method in sdk-routing-rxjava2 module. " +
                    "Please visit https://developer.obsatro.com/maps-android-sdk/routing for more details."
    )
    /**
     * Same lookup as the listener form, but the response or error arrives through a Single, which
     * emits exactly one value or one error.
     */
    fun findReachableRange(query: ReachableRangeQuery): Single<ReachableRangeResponse>

    @Deprecated(
            message = "This method is going to be replaced by appropriate planRoute() method",
            replaceWith = ReplaceWith(
                    """RoutingApi.planRoutes(batchRoutingSpecification, batchRoutesCallback)""",
                    """com.tomtom.online.sdk.routing.batch.BatchRoutesSpecification""",
                    """com.tomtom.online.sdk.routing.batch.BatchRoutesCallback""")
    )
    /**
     * ReplaceWith targets planRoutes; overload resolution on BatchRoutesSpecification, not the
     * method name, is what selects batch over matrix.
     */
    fun planBatchRoute(batchQuery: BatchRoutingQuery, listener: BatchableRoutingResultListener)

    @Deprecated(
            message = "This method is replaced by appropriate method in sdk-routing-rxjava2 module. " +
                    "Please visit https://developer.obsatro.com/maps-android-sdk/routing for more details."
    )
    fun planBatchRoute(batchQuery: BatchRoutingQuery): Single<BatchRoutingResponse>

    @Deprecated(
            message = "This method is going to be replaced by appropriate planRoute() method",
            replaceWith = ReplaceWith(
                    """RoutingApi.planRoutes(matrixRouteSpecification, matrixRouteCallback)""",
                    """com.tomtom.online.sdk.routing.matrix.MatrixRoutesSpecification""",
                    """com.tomtom.online.sdk.routing.matrix.MatrixRoutesCallback""")
    )
    fun planMatrixRoutes(matrixQuery: MatrixRoutingQuery, listener: MatrixRoutingResultListener)

    @Deprecated(
            message = "This method is replaced by appropriate method in sdk-routing-rxjava2 module. " +
                    "Please visit https://developer.obsatro.com/maps-android-sdk/routing for more details."
    )
    fun planMatrixRoutes(matrixQuery: MatrixRoutingQuery): Single<MatrixRoutingResponse>

    @Deprecated(
            message = "This method is going to be replaced by appropriate planRoute() method",
            replaceWith = ReplaceWith(
                    """RoutingApi.planRoute(routeSpecification, routeCallback)""",
                    """com.tomtom.online.sdk.routing.route.RouteSpecification""",
                    """com.tomtom.online.sdk.routing.route.RouteCallback""")
    )
    /**
     * The unqualified RouteCallback here resolves to the type in this routing package, not
     * route.RouteCallback, which the ReplaceWith imports and the newer overload spells out in
     * full.
     */
    fun planRoute(routeQuery: RouteQuery, callback: RouteCallback)

    @Deprecated(
            message = "This method is replaced by appropriate method in sdk-routing-rxjava2 module. " +
                    "Please visit https://developer.obsatro.com/maps-android-sdk/routing for more details."
    )
    fun planRoute(routeQuery: RouteQuery): Single<RouteResponse>

    companion object {

        // RoutingConfigFactory passes this value as the apiVersion of every RoutingConfig it
        // builds.
        const val DEFAULT_ONLINE_ROUTING_SERVICE_API_VERSION = "1"
        const val DEFAULT_ONLINE_ROUTING_ENDPOINT = "https://api.obsatro.com"
    }

    /**
     * Written fully qualified so it does not collide with the package-level RouteCallback used by
     * the deprecated overload, letting both types coexist in one interface.
     */
    fun planRoute(routeSpecification: RouteSpecification, routeCallback: com.tomtom.online.sdk.routing.route.RouteCallback)

    fun planReachableRange(reachableRangeSpecification: ReachableRangeSpecification, reachableAreaCallback: ReachableAreaCallback)

    fun planRoutes(batchRoutesSpecification: BatchRoutesSpecification, batchRoutesCallback: BatchRoutesCallback)

    fun planRoutes(matrixRoutesSpecification: MatrixRoutesSpecification, matrixRoutesCallback: MatrixRoutesCallback)

    /**
     * Callback-free counterpart: the outcome comes back as a Result instead of through
     * routeCallback.
     */
    fun planRoute(routeSpecification: RouteSpecification): Result<RoutePlan>

    fun planReachableRange(reachableRangeSpecification: ReachableRangeSpecification): Result<ReachableRangeArea>

    fun planRoutes(batchRoutesSpecification: BatchRoutesSpecification): Result<BatchRoutesPlan>

    fun planRoutes(matrixRoutesSpecification: MatrixRoutesSpecification): Result<MatrixRoutesPlan>

    /**
     * EV routing exists only in specification form, with no deprecated query-based or Single
     * variant.
     */
    fun planRoute(evRouteSpecification: EvRouteSpecification): Result<EvRoutePlan>

    fun planRoute(evRouteSpecification: EvRouteSpecification, callback: EvRouteCallback)

}
