/*
 * Forwards an Rx stream error to the outer callback's onError, and does nothing when that callback
 * is null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal class CallbackErrorConsumer(
    private val outer: FirstMessageFromChatCallback
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        outer.callback?.onError(t)
    }
}
