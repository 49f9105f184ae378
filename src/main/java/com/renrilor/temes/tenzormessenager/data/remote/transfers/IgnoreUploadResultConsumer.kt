package com.renrilor.temes.tenzormessenager.data.remote.transfers

import io.reactivex.functions.Consumer

/**
 * Ignores every item it receives.
 */
internal object IgnoreUploadResultConsumer : Consumer<Any> {
    override fun accept(o: Any) {

    }
}
