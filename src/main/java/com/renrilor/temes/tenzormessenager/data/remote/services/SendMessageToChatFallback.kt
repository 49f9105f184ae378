/*
 * Turns any error into a Single of a new Any, so the chain succeeds instead of failing.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object SendMessageToChatFallback : Function<Throwable, SingleSource<out Any>> {
    override fun apply(it: Throwable) = Single.just(Any())
}
