// Stand-in for the obsatro SDK's JniNativeHandleOwner (its JNI layer is not in the tree).
package com.obsatro.online.sdk.common.jni;

public interface JniNativeHandleOwner {
    long getNativeHandle();

    void dispose();
}
