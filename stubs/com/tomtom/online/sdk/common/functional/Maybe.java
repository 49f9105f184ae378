// Stand-in for the TomTom SDK's Maybe: a value that may be absent.
package com.tomtom.online.sdk.common.functional;

import java.util.function.Consumer;

public final class Maybe<T> {
    private final T value;

    private Maybe(T value) {
        this.value = value;
    }

    public static <T> Maybe<T> ofNullable(T value) {
        return new Maybe<>(value);
    }

    public void ifJust(Consumer<? super T> action) {
        if (value != null) {
            action.accept(value);
        }
    }
}
