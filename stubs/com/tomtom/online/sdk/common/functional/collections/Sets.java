// Stand-in for the TomTom SDK's Sets: a set's items mapped into a new set.
package com.tomtom.online.sdk.common.functional.collections;

import com.tomtom.online.sdk.common.functional.Function1;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Sets {
    private Sets() {
    }

    public static <T, R> Set<R> map(Set<T> items, Function1<T, R> mapper) {
        Set<R> result = new LinkedHashSet<>();
        for (T item : items) {
            result.add(mapper.apply(item));
        }
        return result;
    }
}
