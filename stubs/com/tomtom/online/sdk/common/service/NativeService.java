// Stand-in for the TomTom SDK's NativeService, the base of its native-backed services. The SDK's
// native library (mapssdk-route-android) is not available, so construct/requestSync (JNI) are not
// reached: the query answers itself (BaseRequestQuery.respond), e.g. RouteQuery plans its route.
package com.tomtom.online.sdk.common.service;

import com.tomtom.online.sdk.common.functional.Try;
import com.tomtom.online.sdk.common.jni.BaseRequestQuery;

import io.reactivex.Single;

public abstract class NativeService<R extends ServiceBaseResponse, Q extends BaseRequestQuery> {
    static final String NO_LIBRARY = "The native routing library mapssdk-route-android is not available";

    protected final String server, apiVersion, apiKey, sdkVersion, applicationClientId, applicationClientVersion;

    protected NativeService(String server, String apiVersion, String apiKey, String sdkVersion,
                            String applicationClientId, String applicationClientVersion) {
        this.server = server;
        this.apiVersion = apiVersion;
        this.apiKey = apiKey;
        this.sdkVersion = sdkVersion;
        this.applicationClientId = applicationClientId;
        this.applicationClientVersion = applicationClientVersion;
    }

    @SuppressWarnings("unchecked")
    public Single<R> query(Q query) {
        return Single.fromCallable(() -> {
            R response;
            try {
                response = (R) query.respond();
            } catch (ServiceException e) {
                throw e;
            } catch (RuntimeException e) {
                throw new ServiceException("Invalid request: " + e, new ResponseStatus(400, "Bad request"));
            }
            if (response == null || response.hasError()) {
                throw new ServiceException(response != null ? response.getErrorMessage() : "Invalid service response",
                        response != null ? response.getResponseStatus() : null);
            }
            return response;
        });
    }

    public Try<R> tryQuery(Q query) {
        return Try.of(() -> query(query).blockingGet());
    }

    /** No native request is ever pending here, so there is nothing to cancel. */
    protected void cancel() {
    }

    /* The JNI hooks below belong to the native library, which is not available; query() does not use them. */

    protected long construct(String server, String apiVersion, String apiKey) {
        throw new UnsupportedOperationException(NO_LIBRARY);
    }

    protected void cancel(long requestId) {
    }

    protected void destruct(long handle) {
    }

    protected R requestSync(long serviceHandle, long queryHandle) {
        throw new UnsupportedOperationException(NO_LIBRARY);
    }

    protected void initializeAnalytics(long nativeHandle, String sdkVersion, String applicationClientId,
                                       String applicationClientVersion) {
    }
}
