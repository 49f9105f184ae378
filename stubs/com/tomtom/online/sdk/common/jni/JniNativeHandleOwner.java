// Stand-in for the TomTom SDK's JniNativeHandleOwner (its JNI layer is not in the tree).
package com.tomtom.online.sdk.common.jni;

public interface JniNativeHandleOwner {
    long getNativeHandle();

    void dispose();
}
