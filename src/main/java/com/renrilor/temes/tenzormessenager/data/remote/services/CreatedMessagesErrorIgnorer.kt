package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

/**
 * Any failure in the created-message chain is swallowed without logging.
 */
internal object CreatedMessagesErrorIgnorer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Errors are ignored.
    }
}
