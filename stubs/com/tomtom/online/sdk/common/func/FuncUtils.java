// Stand-in for the TomTom SDK's FuncUtils: run an action on a present value or on each item.
package com.tomtom.online.sdk.common.func;

import com.google.common.base.Optional;

import java.util.function.Consumer;

public final class FuncUtils {
    private FuncUtils() {
    }

    public static <T> void apply(Optional<T> value, Consumer<? super T> action) {
        if (value.isPresent()) {
            action.accept(value.get());
        }
    }

    public static <T> void forEach(Iterable<T> items, Consumer<? super T> action) {
        items.forEach(action);
    }
}
