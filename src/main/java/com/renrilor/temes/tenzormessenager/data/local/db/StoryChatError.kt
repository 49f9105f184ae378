/*
 * Forwards an exception from the story-chat transaction to the Single emitter.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class StoryChatError(
    private val subscriber: SingleEmitter<Any>
) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
