/*
 * Lazily builds and caches one native routing client per routing kind, and one service wrapping
 * each, all from a single RoutingConfig created in the constructor. Reading a service property
 * forces its lazy, whose factory reads the matching native lazy. The native client is therefore
 * created first, and the native property later returns that same instance. Kotlin's default lazy
 * is synchronized, so concurrent first reads still yield one instance each. The EV native client
 * has no public property and is reachable only through evRoutingService.
 */
package com.tomtom.online.sdk.routing

import android.content.Context

import com.tomtom.core.route.NativeRouting
import com.tomtom.online.sdk.NativeReachableRange
import com.tomtom.online.sdk.routing.batch.BatchRoutingService
import com.tomtom.online.sdk.routing.batch.NativeBatchRoutingService
import com.tomtom.online.sdk.routing.ev.EvRoutingService
import com.tomtom.online.sdk.routing.ev.NativeEvRoutingService
import com.tomtom.online.sdk.routing.matrix.DefaultMatrixRoutingService
import com.tomtom.online.sdk.routing.matrix.MatrixRoutingService
import com.tomtom.online.sdk.routing.reachablerange.NativeReachableRangeService
import com.tomtom.online.sdk.routing.reachablerange.ReachableRangeService
import com.tomtom.online.sdk.routing.route.NativeRouteService
import com.tomtom.online.sdk.routing.route.RouteService

/**
 * The context is used only to build the config and is not kept as a field.
 */
internal class RoutingServiceHub(context: Context, apiKey: String) {

    /**
     * Assigned before the lazy fields are declared, so the lazy lambdas can read it.
     */
    private val config: RoutingConfig = RoutingConfigFactory.createConfig(context, apiKey)

    private val routeServiceLazy: Lazy<RouteService> = lazy { createRouteService() }
    private val evRoutingServiceLazy: Lazy<EvRoutingService> = lazy { createEvRoutingService() }
    private val reachableRangeServiceLazy: Lazy<ReachableRangeService> = lazy { createReachableRangeService() }
    private val batchRoutingServiceLazy: Lazy<BatchRoutingService> = lazy { createBatchRoutingService() }
    private val matrixRoutingServiceLazy: Lazy<MatrixRoutingService> = lazy { createMatrixRoutingService() }

    /**
     * Native lazies receive config as an argument; all five factories pass the same six strings in
     * the same positional order.
     */
    private val nativeRoutingLazy: Lazy<NativeRouting> = lazy { createNativeRouting(config) }
    /**
     * No public property exposes this one; only createEvRoutingService reads it.
     */
    private val nativeEvRoutingLazy: Lazy<NativeLongDistanceEVRouting> = lazy { createNativeEvRouting(config) }
    private val nativeReachableRangeLazy: Lazy<NativeReachableRange> = lazy { createNativeReachableRange(config) }
    private val nativeBatchRoutingLazy: Lazy<NativeBatchRouting> = lazy { createNativeBatchRouting(config) }
    private val nativeMatrixRoutingLazy: Lazy<NativeMatrixRouting> = lazy { createNativeMatrixRouting(config) }

    /**
     * Returns the same instance that routeService wraps, since both read nativeRoutingLazy.
     */
    val nativeRouting: NativeRouting
        get() = nativeRoutingLazy.value

    val nativeReachableRange: NativeReachableRange
        get() = nativeReachableRangeLazy.value

    val nativeBatchRouting: NativeBatchRouting
        get() = nativeBatchRoutingLazy.value

    val nativeMatrixRouting: NativeMatrixRouting
        get() = nativeMatrixRoutingLazy.value

    val routeService: RouteService
        get() = routeServiceLazy.value

    val evRoutingService: EvRoutingService
        get() = evRoutingServiceLazy.value

    val reachableRangeService: ReachableRangeService
        get() = reachableRangeServiceLazy.value

    val batchRoutingService: BatchRoutingService
        get() = batchRoutingServiceLazy.value

    val matrixRoutingService: MatrixRoutingService
        get() = matrixRoutingServiceLazy.value

    private fun createRouteService(): RouteService {
        // Reading nativeRoutingLazy.value here means the first routeService access also constructs
        // the native client.
        return NativeRouteService(nativeRoutingLazy.value)
    }

    private fun createEvRoutingService(): EvRoutingService {
        return NativeEvRoutingService(nativeEvRoutingLazy.value)
    }

    private fun createReachableRangeService(): ReachableRangeService {
        return NativeReachableRangeService(nativeReachableRangeLazy.value)
    }

    private fun createMatrixRoutingService(): MatrixRoutingService {
        // Unlike the other four, matrix is wrapped in DefaultMatrixRoutingService; it still
        // receives the shared native matrix client.
        return DefaultMatrixRoutingService(nativeMatrixRoutingLazy.value)
    }

    private fun createBatchRoutingService(): BatchRoutingService {
        return NativeBatchRoutingService(nativeBatchRoutingLazy.value)
    }

    private fun createNativeEvRouting(config: RoutingConfig): NativeLongDistanceEVRouting {
        // All six parameters are Strings, so a swapped position compiles yet sends, for example,
        // the API key as the API version; keep this order aligned with RoutingConfig.
        return NativeLongDistanceEVRouting(config.endpoint, config.apiVersion, config.apiKey,
                config.sdkVersion, config.applicationId, config.applicationVersion)
    }

    private fun createNativeRouting(config: RoutingConfig): NativeRouting {
        return NativeRouting(config.endpoint, config.apiVersion, config.apiKey, config.sdkVersion,
                config.applicationId, config.applicationVersion)
    }

    private fun createNativeReachableRange(config: RoutingConfig): NativeReachableRange {
        return NativeReachableRange(config.endpoint, config.apiVersion, config.apiKey,
                config.sdkVersion, config.applicationId, config.applicationVersion)
    }

    private fun createNativeBatchRouting(config: RoutingConfig): NativeBatchRouting {
        return NativeBatchRouting(config.endpoint, config.apiVersion, config.apiKey,
                config.sdkVersion, config.applicationId, config.applicationVersion)
    }

    private fun createNativeMatrixRouting(config: RoutingConfig): NativeMatrixRouting {
        return NativeMatrixRouting(config.endpoint, config.apiVersion, config.apiKey,
                config.sdkVersion, config.applicationId, config.applicationVersion)
    }
}
