package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

/**
 * Emitted values are discarded. Only failures are reported, by the logging handler.
 */
internal object ErrorMessageNoOpConsumer : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(obj: Any) {
        // Results are ignored.
    }
}
