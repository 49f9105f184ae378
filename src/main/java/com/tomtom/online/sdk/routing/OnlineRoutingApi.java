/*
 * Routes each routing request to a service taken from one RoutingServiceHub, fixed at
 * construction. Each operation comes in up to three styles: returning the hub's Single with no
 * scheduler added, returning a Result computed on the caller's thread, or taking a callback.
 * Callback forms subscribe on a fresh thread and observe on the Android main thread. Failures
 * reach the older listeners as ServiceException (the reachable range listener gets the raw
 * throwable) and the newer callbacks as RoutingException.
 */
package com.tomtom.online.sdk.routing;

import android.content.Context;

import com.tomtom.online.sdk.common.Result;
import com.tomtom.online.sdk.common.config.loader.SingleManifestValueLoader;
import com.tomtom.online.sdk.common.rx.Singles;
import com.tomtom.online.sdk.common.service.ServiceException;
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeQuery;
import com.tomtom.online.sdk.data.reachablerange.ReachableRangeResponse;
import com.tomtom.online.sdk.routing.batch.BatchRoutesCallback;
import com.tomtom.online.sdk.routing.batch.BatchRoutesPlan;
import com.tomtom.online.sdk.routing.batch.BatchRoutesSpecification;
import com.tomtom.online.sdk.routing.data.RouteQuery;
import com.tomtom.online.sdk.routing.data.RouteResponse;
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingQuery;
import com.tomtom.online.sdk.routing.data.batch.BatchRoutingResponse;
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingQuery;
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResponse;
import com.tomtom.online.sdk.routing.ev.EvRouteCallback;
import com.tomtom.online.sdk.routing.ev.EvRoutePlan;
import com.tomtom.online.sdk.routing.ev.EvRouteSpecification;
import com.tomtom.online.sdk.routing.matrix.MatrixRoutesCallback;
import com.tomtom.online.sdk.routing.matrix.MatrixRoutesPlan;
import com.tomtom.online.sdk.routing.matrix.MatrixRoutesSpecification;
import com.tomtom.online.sdk.routing.reachablerange.ReachableAreaCallback;
import com.tomtom.online.sdk.routing.reachablerange.ReachableRangeArea;
import com.tomtom.online.sdk.routing.reachablerange.ReachableRangeSpecification;
import com.tomtom.online.sdk.routing.route.RoutePlan;
import com.tomtom.online.sdk.routing.route.RouteSpecification;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Entry point for routing. Most operations come in two forms: one runs on the caller's thread, and
 * one takes a callback. The callback form runs the request on a new thread and reports the result
 * on the Android main thread.
 */
public class OnlineRoutingApi implements RoutingApi {

    /**
     * The only state of this class, final and shared by every method. Each call asks the hub for
     * its service again rather than caching one here.
     */
    private final RoutingServiceHub routingContext;

    /**
     * Package-private, so tests can supply their own hub. Public callers go through the static
     * create methods.
     */
    OnlineRoutingApi(RoutingServiceHub serviceContext) {
        // No null check here, so a null hub surfaces as a NullPointerException only at the first
        // request.
        this.routingContext = serviceContext;
    }

    /**
     * @deprecated please use create(final Context context, final String apiKey)
     */
    @Deprecated
    public static RoutingApi create(final Context context) {
        // The key comes from the manifest entry "OnlineRouting.Key" rather than from the caller.
        final RoutingServiceHub routingContext = new RoutingServiceHub(context, getDefaultKey(context));
        // Apart from where the key comes from, this matches the two-argument create.
        return new OnlineRoutingApi(routingContext);
    }

    /**
     * Reads the key from the app manifest through the given context, so it needs a context whose
     * package declares that entry.
     */
    private static String getDefaultKey(final Context context) {
        return new SingleManifestValueLoader(context, "OnlineRouting.Key").getValue();
    }

    public static RoutingApi create(final Context context, final String apiKey) {
        // The caller's key goes straight into the hub without validation; an unusable key shows up
        // only as a request failure.
        final RoutingServiceHub routingContext = new RoutingServiceHub(context, apiKey);
        return new OnlineRoutingApi(routingContext);
    }

    /**
     * Returns the Single as received from the native routing service; since no subscribeOn is
     * added, the thread that does the work is whatever the subscriber or the service chooses.
     */
    @Override
    public Single<RouteResponse> planRoute(final RouteQuery routeQuery) {
        Timber.d("Single response planRoute()");
        return routingContext.getNativeRouting().query(routeQuery);
    }

    @Override
    public Single<BatchRoutingResponse> planBatchRoute(final BatchRoutingQuery batchQuery) {
        Timber.d("Single response planBatchRoute()");
        // The caller must subscribe to this Single and handle both success and error paths itself,
        // since nothing is logged on failure here.
        return this.routingContext.getNativeBatchRouting().query(batchQuery);
    }

    @Override
    public void planBatchRoute(final BatchRoutingQuery batchQuery, final BatchableRoutingResultListener listener) {
        // Listener methods run on the main thread, so they may update UI but must not block. The
        // subscription is not kept, so this method gives no way to cancel the request.
        this.routingContext.getNativeBatchRouting()
                .query(batchQuery)
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(batchRoutingResponse -> {
                    // The whole response is turned into a string for this log line, so large batch
                    // results produce long log entries.
                    Timber.i("Batch route was planned successfully\n" + batchRoutingResponse);
                    listener.onBatchResult(batchRoutingResponse);
                }, throwable -> {
                    Timber.e("Planing batch route failed: " + throwable.getMessage());
                    // A ServiceException from the query passes through unchanged; any other
                    // throwable is converted by asServiceException.
                    listener.onBatchError(asServiceException(throwable));
                });
    }

    /**
     * The older listeners take a ServiceException: any other throwable type is wrapped, with no
     * response status, as NativeMatrixRouting does for a missing response.
     */
    private static ServiceException asServiceException(Throwable throwable) {
        // For example, an IOException with message "timeout" becomes a new
        // ServiceException("timeout", null), while an existing ServiceException is returned as the
        // same object.
        return throwable instanceof ServiceException ? (ServiceException) throwable : new ServiceException(throwable.getMessage(), null);
    }

    @Override
    public Single<MatrixRoutingResponse> planMatrixRoutes(final MatrixRoutingQuery matrixQuery) {
        Timber.d("Single response planMatrixRoute()");
        // Like the other Single forms, this adds no logging on error and no thread switching.
        return routingContext.getNativeMatrixRouting().query(matrixQuery);
    }

    @Override
    public void planMatrixRoutes(final MatrixRoutingQuery matrixQuery, final MatrixRoutingResultListener listener) {
        // Same threading and delivery as the batch listener form: work on a new thread, then
        // exactly one of onMatrixResult or onMatrixError on the main thread.
        this.routingContext.getNativeMatrixRouting()
                .query(matrixQuery)
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(matrixRoutingResponse -> {
                    Timber.i("Matrix route was planned successfully\n" + matrixRoutingResponse);
                    listener.onMatrixResult(matrixRoutingResponse);
                }, throwable -> {
                    Timber.e("Planning matrix route failed: " + throwable.getMessage());
                    // Matrix errors take the same ServiceException conversion as batch errors.
                    listener.onMatrixError(asServiceException(throwable));
                });
    }

    @Override
    public void planRoute(final RouteQuery routeQuery, final RouteCallback callback) {
        // The callback here is the deprecated RouteCallback in this package, which takes
        // RouteResponse and ServiceException.
        this.routingContext.getNativeRouting()
                .query(routeQuery)
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(routeResult -> {
                    Timber.i("Route was planned successfully\n" + routeResult);
                    callback.onRoutePlannerResponse(routeResult);
                }, routingException -> {
                    Timber.e("Planning route failed: " + routingException.getMessage());
                    // Route planning errors go through asServiceException, unlike the newer
                    // RouteSpecification form below, which wraps them in RoutingException.
                    callback.onRoutePlannerError(asServiceException(routingException));
                });
    }

    @Override
    public Single<ReachableRangeResponse> findReachableRange(final ReachableRangeQuery query) {
        Timber.d("Single response findReachableRange()");
        // Returns the hub's Single untouched, matching planRoute and planMatrixRoutes.
        return routingContext.getNativeReachableRange().query(query);
    }

    @Override
    public void findReachableRange(final ReachableRangeQuery query, final ReachableRangeResultListener listener) {
        // Delivery follows the other listener forms, but errors are passed through without
        // conversion to ServiceException.
        this.routingContext.getNativeReachableRange()
                .query(query)
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(reachableRangeResponse -> {
                    Timber.i("Reachable range was found\n" + reachableRangeResponse);
                    listener.onReachableRangeResponse(reachableRangeResponse);
                }, throwable -> {
                    // Only the throwable's message is logged, not its stack trace.
                    Timber.e("Couldn't find reachable range\n" + throwable.getMessage());
                    // Unlike the batch and matrix listeners, this listener receives the throwable
                    // as is, with no cast.
                    listener.onReachableRangeError(throwable);
                });
    }

    @Override
    public Result<EvRoutePlan> planRoute(final EvRouteSpecification evRouteSpecification) {
        // Runs the service call on the calling thread. Success becomes Result.success, and any
        // failure cause is wrapped in a RoutingException rather than thrown.
        return routingContext
                .getEvRoutingService()
                .planRoute(evRouteSpecification)
                .map(Result::success)
                .getOrElse(cause -> Result.failure(new RoutingException(cause)));
    }

    /**
     * Exactly one of onSuccess or onError is invoked, on the main thread, after planRoute returns
     * on the working thread.
     */
    @Override
    public void planRoute(final EvRouteSpecification evRouteSpecification, final EvRouteCallback evRouteCallback) {
        // The service call is passed as a lambda so that it runs on the working scheduler instead
        // of the caller's thread.
        Singles
                .INSTANCE
                .from(() -> routingContext.getEvRoutingService().planRoute(evRouteSpecification))
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(evRoutePlan -> {
                    Timber.i("Route was planned successfully\n" + String.valueOf(evRoutePlan));
                    // Called on the main thread because of observeOn above.
                    evRouteCallback.onSuccess(evRoutePlan);
                }, cause -> {
                    Timber.e("Planning route failed: " + cause.getMessage());
                    // Failures reach the newer callbacks wrapped in RoutingException, while the
                    // older listeners above get ServiceException.
                    evRouteCallback.onError(new RoutingException(cause));
                });
    }

    /**
     * The caller's thread is held until the batch service's planRoute returns; a failure never
     * throws but comes back inside Result.failure.
     */
    @Override
    public Result<BatchRoutesPlan> planRoutes(final BatchRoutesSpecification batchRoutesSpecification) {
        return routingContext.
                getBatchRoutingService()
                .planRoute(batchRoutesSpecification)
                .map(Result::success)
                .getOrElse(cause -> Result.failure(new RoutingException(cause)));
    }

    /**
     * Same conversion as planRoutes for batches: success value wrapped by Result.success, failure
     * cause wrapped in RoutingException.
     */
    @Override
    public Result<MatrixRoutesPlan> planRoutes(final MatrixRoutesSpecification matrixRoutesSpecification) {
        return routingContext
                .getMatrixRoutingService()
                .planRoute(matrixRoutesSpecification)
                .map(Result::success)
                .getOrElse(cause -> Result.failure(new RoutingException(cause)));
    }

    /**
     * Same synchronous Result conversion, applied to the reachable range service.
     */
    @Override
    public Result<ReachableRangeArea> planReachableRange(final ReachableRangeSpecification reachableRangeSpecification) {
        return routingContext
                .getReachableRangeService()
                .planRoute(reachableRangeSpecification)
                .map(Result::success)
                .getOrElse(cause -> Result.failure(new RoutingException(cause)));
    }

    /**
     * Synchronous counterpart of the RouteSpecification callback form further below.
     */
    @Override
    public Result<RoutePlan> planRoute(final RouteSpecification routeSpecification) {
        return routingContext
                .getRouteService()
                .planRoute(routeSpecification)
                .map(Result::success)
                .getOrElse(cause -> Result.failure(new RoutingException(cause)));
    }

    /**
     * Asynchronous counterpart of the synchronous batch planRoutes above; no subscription is
     * returned, so the request cannot be cancelled.
     */
    @Override
    public void planRoutes(final BatchRoutesSpecification batchRoutesSpecification, final BatchRoutesCallback batchRoutesCallback) {
        // The supplier defers the service call until the subscription starts on the working
        // scheduler.
        Singles
                .INSTANCE
                .from(() -> routingContext.getBatchRoutingService().planRoute(batchRoutesSpecification))
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(batchRoutesPlan -> {
                    Timber.i("Route was planned successfully\n" + String.valueOf(batchRoutesPlan));
                    batchRoutesCallback.onSuccess(batchRoutesPlan);
                }, cause -> {
                    Timber.e("Planning route failed: " + cause.getMessage());
                    // Every failure cause, including ones already of a routing type, is wrapped in
                    // a new RoutingException.
                    batchRoutesCallback.onError(new RoutingException(cause));
                });
    }

    /**
     * Same pattern as the batch callback form, using the matrix service and MatrixRoutesCallback.
     */
    @Override
    public void planRoutes(final MatrixRoutesSpecification matrixRoutesSpecification, final MatrixRoutesCallback matrixRoutesCallback) {
        Singles
                .INSTANCE
                .from(() -> routingContext.getMatrixRoutingService().planRoute(matrixRoutesSpecification))
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(matrixRoutePlan -> {
                    Timber.i("Route was planned successfully\n" + String.valueOf(matrixRoutePlan));
                    matrixRoutesCallback.onSuccess(matrixRoutePlan);
                }, cause -> {
                    Timber.e("Planning route failed: " + cause.getMessage());
                    matrixRoutesCallback.onError(new RoutingException(cause));
                });
    }

    @Override
    public void planReachableRange(final ReachableRangeSpecification reachableRangeSpecification, final ReachableAreaCallback reachableAreaCallback) {
        // Same deferred call through Singles as the other callback forms, here against the
        // reachable range service.
        Singles
                .INSTANCE
                .from(() -> routingContext.getReachableRangeService().planRoute(reachableRangeSpecification))
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(reachableArea -> {
                    Timber.i("Route was planned successfully\n" + String.valueOf(reachableArea));
                    reachableAreaCallback.onSuccess(reachableArea);
                }, cause -> {
                    Timber.e("Planning route failed: " + cause.getMessage());
                    // Unlike the older findReachableRange listener, this callback receives the
                    // cause wrapped in RoutingException.
                    reachableAreaCallback.onError(new RoutingException(cause));
                });
    }

    /**
     * The callback type is fully qualified because this package has its own RouteCallback, the
     * deprecated listener used by planRoute(RouteQuery, RouteCallback).
     */
    @Override
    public void planRoute(final RouteSpecification routeSpecification,
            final com.tomtom.online.sdk.routing.route.RouteCallback callback) {
        Singles
                .INSTANCE
                .from(() -> routingContext.getRouteService().planRoute(routeSpecification))
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(routePlan -> {
                    Timber.i("Route was planned successfully\n" + String.valueOf(routePlan));
                    callback.onSuccess(routePlan);
                }, cause -> {
                    Timber.e("Planning route failed: " + cause.getMessage());
                    // Reached on the main thread for any failure from the route service, including
                    // errors thrown inside the supplier.
                    callback.onError(new RoutingException(cause));
                });
    }

    /**
     * Each request gets its own new thread. Package-private so tests can substitute a scheduler.
     */
    Scheduler getWorkingScheduler() {
        // Schedulers.newThread neither pools nor limits threads, so ten overlapping callback
        // requests run on ten separate threads.
        return Schedulers.newThread();
    }

    /**
     * Results and errors from every callback form are delivered here.
     */
    Scheduler getResultScheduler() {
        // AndroidSchedulers.mainThread needs the Android main looper, so JVM tests without it
        // override this method.
        return AndroidSchedulers.mainThread();
    }

}
