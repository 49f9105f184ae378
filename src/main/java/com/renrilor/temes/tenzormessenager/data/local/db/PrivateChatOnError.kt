/*
 * Reports a failed private-flag transaction to the Single as an error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class PrivateChatOnError(private val subscriber: SingleEmitter<Any>) :
    Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
