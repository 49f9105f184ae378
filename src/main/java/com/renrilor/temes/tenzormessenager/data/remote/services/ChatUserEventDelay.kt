/*
 * Returns the incoming Flowable with each item delayed by one second; errors pass through at once.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

internal object ChatUserEventDelay : Function<Flowable<Any>, Publisher<*>> {
    override fun apply(it: Flowable<Any>): Publisher<*> {
        return it.delay(1, TimeUnit.SECONDS)
    }
}
