package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

/**
 * A failure ends that subscription without logging or retrying.
 */
internal object ChatEventReceiverErrorIgnorer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }
}
