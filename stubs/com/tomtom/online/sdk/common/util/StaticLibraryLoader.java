// Stand-in for the TomTom SDK's StaticLibraryLoader: loads a native library only on the Android
// runtime (the JVM has no Android builds of it).
package com.tomtom.online.sdk.common.util;

public final class StaticLibraryLoader {
    private StaticLibraryLoader() {
    }

    public static void loadLibraryOnlyForDalvik(String name) {
        if (String.valueOf(System.getProperty("java.vm.name")).contains("Dalvik")) {
            System.loadLibrary(name);
        }
    }
}
