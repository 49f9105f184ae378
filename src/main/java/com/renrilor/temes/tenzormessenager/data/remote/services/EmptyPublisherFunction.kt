/*
 * Maps a Unit to a Flowable of one new Any, so a finished step yields one signal item.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal object EmptyPublisherFunction : Function<Unit, Publisher<Any>> {
    override fun apply(it: Unit): Publisher<Any> {
        return Flowable.just(Any())
    }
}
