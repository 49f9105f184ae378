// Stand-in for the obsatro SDK's Singles: a Single from a call that returns a Try.
package com.obsatro.online.sdk.common.rx;

import com.obsatro.online.sdk.common.functional.Try;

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
