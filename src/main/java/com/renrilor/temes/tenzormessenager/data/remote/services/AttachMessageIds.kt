/*
 * Ignores whatever the previous flatMap step emitted and replaces it with a one-item Flowable
 * holding the stored message id list.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class AttachMessageIds(private val messagesId: ArrayList<Long>) : Function<Any, Publisher<out ArrayList<Long>>> {
    override fun apply(it: Any): Publisher<out ArrayList<Long>> {
        return Flowable.just(messagesId)
    }
}
