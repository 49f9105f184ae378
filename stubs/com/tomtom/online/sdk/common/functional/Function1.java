// Stand-in for the TomTom SDK's Function1.
package com.tomtom.online.sdk.common.functional;

public interface Function1<T, R> {
    R apply(T object);
}
