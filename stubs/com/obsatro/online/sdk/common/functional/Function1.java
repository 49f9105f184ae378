// Stand-in for the obsatro SDK's Function1.
package com.obsatro.online.sdk.common.functional;

public interface Function1<T, R> {
    R apply(T object);
}
