/*
 * Forwards the exception from a failed group-chat edit transaction to its Single<Any> emitter.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class EditGroupChatInfoOnError(
    private val subscriber: SingleEmitter<Any>
) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
