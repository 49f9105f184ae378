// Stand-in for the obsatro SDK's StaticLibraryLoader: loads a native library only on the Android
// runtime (the JVM has no Android builds of it).
package com.obsatro.online.sdk.common.util;

public final class StaticLibraryLoader {
    private StaticLibraryLoader() {
    }

    public static void loadLibraryOnlyForDalvik(String name) {
        if (String.valueOf(System.getProperty("java.vm.name")).contains("Dalvik")) {
            System.loadLibrary(name);
        }
    }
}
