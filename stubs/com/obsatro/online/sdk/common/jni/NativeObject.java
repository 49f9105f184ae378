// Stand-in for the obsatro SDK's NativeObject (its JNI layer is not in the tree).
package com.obsatro.online.sdk.common.jni;

public interface NativeObject extends JniNativeHandleOwner {
    boolean isAutoDisposable();
}
