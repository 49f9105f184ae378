// Stand-in for the TomTom SDK's BaseRequestQuery. The SDK's native library (mapssdk-route-android)
// is not available, so NativeService asks the query itself for the response: a query that can be
// answered without the library overrides respond(); the others fail with a ServiceException.
package com.tomtom.online.sdk.common.jni;

import com.tomtom.online.sdk.common.service.ResponseStatus;
import com.tomtom.online.sdk.common.service.ServiceException;

public abstract class BaseRequestQuery implements JniNativeHandleOwner {
    /** The native form of a query needs the native library, which is not available. */
    public long prepare() {
        throw new UnsupportedOperationException("The native routing library mapssdk-route-android is not available");
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public void dispose() {
    }

    public boolean isAutoDisposable() {
        return true;
    }

    public Object respond() {
        throw new ServiceException(getClass().getSimpleName() + " needs the native routing library",
                new ResponseStatus(501, "Not implemented"));
    }
}
