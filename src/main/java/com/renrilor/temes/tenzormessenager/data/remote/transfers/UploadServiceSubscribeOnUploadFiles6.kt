package com.renrilor.temes.tenzormessenager.data.remote.transfers

import io.reactivex.functions.Consumer

/**
 * Ignores every item it receives.
 */
internal object UploadServiceSubscribeOnUploadFiles6 : Consumer<Any> {
    override fun accept(o: Any) {

    }
}
