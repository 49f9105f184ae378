/*
 * Sends a failed participants transaction to the Single subscriber as onError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class UpdateChatParticipantsOnError(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }

}
