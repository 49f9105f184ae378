/*
 * Runs matrix routing requests through a native library and wraps each one in an RxJava Single.
 * Each subscription constructs its own native handle, sets up analytics on it, prepares the query
 * into a native request handle, and calls the blocking requestSync on the subscribing thread. It
 * then releases what it created in a finally block. Responses that are null or report an error
 * reach the subscriber as ServiceException, and all others as success. The static builder collects
 * the six connection strings that the constructor passes on to NativeService.
 */
package com.tomtom.online.sdk.routing;

import com.tomtom.online.sdk.common.service.NativeService;
import com.tomtom.online.sdk.common.service.ServiceException;
import com.tomtom.online.sdk.common.util.StaticLibraryLoader;
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingQuery;
import com.tomtom.online.sdk.routing.data.matrix.MatrixRoutingResponse;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Unlike the batch and EV bindings, query is overridden so that each subscription builds its own native
 * handle and destructs it after the request.
 */
public class NativeMatrixRouting extends NativeService<MatrixRoutingResponse, MatrixRoutingQuery> {

    static {
        // Loads the native route library during class initialisation; the native methods below
        // depend on it.
        StaticLibraryLoader.loadLibraryOnlyForDalvik("mapssdk-route-android");
    }
    public static NativeMatrixRoutingBuilder builder() {
        return new NativeMatrixRoutingBuilder();
    }

    public NativeMatrixRouting(String server, String apiVersion, String apiKey, String sdkVersion, String applicationClientId, String applicationClientVersion) {
        super(server, apiVersion, apiKey, sdkVersion, applicationClientId, applicationClientVersion);
    }

    @Override
    public Single<MatrixRoutingResponse> query(MatrixRoutingQuery query) {
        // Runs once, when the Single is built, not on each subscription; the per-handle cancel in
        // this class does nothing.
        cancel();

        // The handle is created and given analytics on each subscription. The request runs on
        // subscription and calls requestSync on the subscribing thread.
        return Single.create(emitter -> {
            // Nothing native exists until subscription, so subscribing twice builds two handles
            // and sends two requests.
            long nativeHandle = construct(server, apiVersion, apiKey);
            boolean prepared = false;
            try {
                initializeAnalytics(nativeHandle, sdkVersion, applicationClientId, applicationClientVersion);
                // A subscriber that disposed during setup gets nothing, and the finally block
                // destructs the handle without touching the query.
                if (emitter.isDisposed()) {
                    return;
                }
                // If prepare throws, prepared stays false, so only the handle is destructed, and
                // Single.create delivers the exception to the subscriber.
                long nativeRequestHandle = query.prepare();
                prepared = true;

                // Blocks until the native call returns; if the subscriber disposed in the
                // meantime, the result is dropped, but cleanup still runs.
                MatrixRoutingResponse response = requestSync(nativeHandle, nativeRequestHandle);
                if (!emitter.isDisposed()) {
                    handleResponse(emitter, response);
                }
            } finally {
                // The query is disposed only once this subscription has prepared it.
                if (prepared) {
                    cleanup(query, nativeHandle);
                } else {
                    destruct(nativeHandle);
                }
            }
        });
    }

    private void handleResponse(SingleEmitter<MatrixRoutingResponse> emitter, MatrixRoutingResponse response) {
        if (response == null || response.hasError()) {
            // A null response gets the message "Invalid service response" and a null status; a
            // response whose hasError is true passes on its own error message and status.
            emitter.onError(new ServiceException(response != null ? response.getErrorMessage() : "Invalid service response", response != null ? response.getResponseStatus() : null));
        } else {
            emitter.onSuccess(response);
        }
    }

    private void cleanup(MatrixRoutingQuery query, long nativeHandle) {
        // Only auto-disposable queries are disposed here, while the native handle is destructed in
        // every case.
        if (query.isAutoDisposable()) {
            query.dispose();
        }
        destruct(nativeHandle);
    }

    @Override
    protected long construct(String server, String apiVersion, String apiKey) {
        return nativeConstruct(server, apiVersion, apiKey);
    }

    @Override
    protected void destruct(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    @Override
    protected MatrixRoutingResponse requestSync(long nativeHandle, long nativeRequestDataHandle) {
        return nativeRequestSync(nativeHandle, nativeRequestDataHandle);
    }

    @Override
    protected void initializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId, String applicationClientVersion) {
        nativeInitializeAnalytics(nativeHandle, sdkVersion, applicationClientId, applicationClientVersion);
    }

    static native long nativeConstruct(String server, String apiVersion, String apiKey);

    static native void nativeDestruct(long nativeHandle);

    static native void nativeInitializeAnalytics(final long nativeHandle, final String sdkVersion, final String applicationClientId, final String applicationClientVersion);

    static native MatrixRoutingResponse nativeRequestSync(long nativeHandle, long nativeRequestDataHandle);

    @Override
    protected void cancel(long nativeHandle) {

    }

    /**
     * Its setters can be called in any order, and no value is checked; any field never set reaches
     * the constructor as null.
     */
    public static class NativeMatrixRoutingBuilder {
        private String server;
        private String apiVersion;
        private String apiKey;
        private String sdkVersion;
        private String applicationClientId;
        private String applicationClientVersion;

        NativeMatrixRoutingBuilder() {
        }

        public NativeMatrixRoutingBuilder apiKey(final String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public NativeMatrixRoutingBuilder apiVersion(final String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public NativeMatrixRoutingBuilder applicationClientId(final String applicationClientId) {
            this.applicationClientId = applicationClientId;
            return this;
        }

        public NativeMatrixRoutingBuilder applicationClientVersion(final String applicationClientVersion) {
            this.applicationClientVersion = applicationClientVersion;
            return this;
        }

        public NativeMatrixRouting build() {
            return new NativeMatrixRouting(this.server, this.apiVersion, this.apiKey, this.sdkVersion, this.applicationClientId, this.applicationClientVersion);
        }

        public NativeMatrixRoutingBuilder sdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public NativeMatrixRoutingBuilder server(final String server) {
            this.server = server;
            return this;
        }

        @Override
        public String toString() {
            return "NativeMatrixRouting.NativeMatrixRoutingBuilder(server=" + this.server + ", apiVersion=" + this.apiVersion + ", apiKey=" + this.apiKey + ", sdkVersion=" + this.sdkVersion + ", applicationClientId=" + this.applicationClientId + ", applicationClientVersion=" + this.applicationClientVersion + ")";
        }
    }
}
