/*
 * Ends the Single after the last-seen commit, emitting a bare Any() because there is no result.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class UpdateLastSeenOnSuccess(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }
}
