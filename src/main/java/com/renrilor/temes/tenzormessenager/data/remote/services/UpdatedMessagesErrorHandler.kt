/*
 * Error consumer with an empty body; a received error has no effect.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object UpdatedMessagesErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {}
}
