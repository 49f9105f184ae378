/*
 * Ends the waiting RxJava Single with the error of a failed Realm async transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CreateOrUpdateChatError(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }

}
