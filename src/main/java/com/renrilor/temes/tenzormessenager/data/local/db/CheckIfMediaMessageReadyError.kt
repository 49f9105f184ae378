/*
 * Forwards a failed asynchronous Realm transaction that checks a media message to the waiting
 * Single as its error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CheckIfMediaMessageReadyError(private val subscriber: SingleEmitter<Boolean>) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
