/*
 * Passes the exception from a failed unused-chat cleanup transaction on to the Single<Any>
 * emitter.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class DeleteUnusedChatsOnError(
    private val subscriber: SingleEmitter<Any>
) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
