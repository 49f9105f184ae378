// Stand-in for the TomTom SDK's Singles: a Single from a call that returns a Try.
package com.tomtom.online.sdk.common.rx;

import com.tomtom.online.sdk.common.functional.Try;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class Singles {
    public static final Singles INSTANCE = new Singles();

    public <T> Single<T> from(Callable<Try<T>> call) {
        return Single.fromCallable(() -> call.call().getOrElse(e -> {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }));
    }
}
