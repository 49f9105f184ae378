// Stand-in for the TomTom SDK's Try: a value, or the error that kept it from being computed.
package com.tomtom.online.sdk.common.functional;

import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class Try<T> {
    private final T value;
    private final Throwable error;

    private Try(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Try<T> of(Callable<? extends T> supplier) {
        try {
            return new Try<>(supplier.call(), null);
        } catch (Throwable e) {
            return new Try<>(null, e);
        }
    }

    public static <T> Try<T> ofNullable(T value) {
        return new Try<>(value, value == null ? new NoSuchElementException("No value") : null);
    }

    public <R> Try<R> map(Function1<? super T, ? extends R> mapper) {
        return error != null ? new Try<>(null, error) : of(() -> mapper.apply(value));
    }

    public <R> Try<R> cast(Class<R> type) {
        return map(type::cast);
    }

    public Try<T> filter(Predicate<? super T> predicate) {
        return error != null || predicate.test(value) ? this
                : new Try<>(null, new NoSuchElementException("Predicate does not hold for " + value));
    }

    public Try<T> ifSuccess(Consumer<? super T> action) {
        if (error == null) {
            action.accept(value);
        }
        return this;
    }

    public T getOrNull() {
        return value;
    }

    public T getOrElse(Function1<? super Throwable, ? extends T> fallback) {
        return error == null ? value : fallback.apply(error);
    }
}
