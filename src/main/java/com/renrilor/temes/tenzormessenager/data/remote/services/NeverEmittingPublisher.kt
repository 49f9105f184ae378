package com.renrilor.temes.tenzormessenager.data.remote.services

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber

/**
 * With no onSubscribe call and no terminal signal, a subscriber waits forever.
 */
internal object NeverEmittingPublisher : Publisher<Any> {
    override fun subscribe(s: Subscriber<in Any>) {
        // Never emits anything.
    }
}
