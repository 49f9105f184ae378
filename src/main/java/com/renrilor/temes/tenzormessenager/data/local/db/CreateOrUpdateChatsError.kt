/*
 * Ends the waiting Single with the error of a failed batch chat Realm transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CreateOrUpdateChatsError(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }

}
