// Stand-in for the TomTom SDK's Result: the outcome of a request, a value or its failure.
package com.tomtom.online.sdk.common;

public final class Result<T> {
    private final T value;
    private final Throwable cause;

    private Result(T value, Throwable cause) {
        this.value = value;
        this.cause = cause;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> failure(Throwable cause) {
        return new Result<>(null, cause);
    }
}
