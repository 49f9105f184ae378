// Stand-in for the TomTom SDK's ListCallbackContainer: listeners called in the order added.
package com.tomtom.online.sdk.common.callbacks;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class ListCallbackContainer<T> implements CallbackContainer<T> {
    private final CopyOnWriteArrayList<T> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addCallback(T callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(T callback) {
        callbacks.remove(callback);
    }

    @Override
    public void removeAllCallbacks() {
        callbacks.clear();
    }

    @Override
    public void doOnEachCallback(Consumer<T> action) {
        callbacks.forEach(action);
    }
}
