// Stand-in for the TomTom SDK's CallbackContainer: a set of listeners to call in turn.
package com.tomtom.online.sdk.common.callbacks;

import java.util.function.Consumer;

public interface CallbackContainer<T> {
    void addCallback(T callback);

    void removeCallback(T callback);

    void removeAllCallbacks();

    void doOnEachCallback(Consumer<T> action);
}
