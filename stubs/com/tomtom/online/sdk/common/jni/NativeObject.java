// Stand-in for the TomTom SDK's NativeObject (its JNI layer is not in the tree).
package com.tomtom.online.sdk.common.jni;

public interface NativeObject extends JniNativeHandleOwner {
    boolean isAutoDisposable();
}
