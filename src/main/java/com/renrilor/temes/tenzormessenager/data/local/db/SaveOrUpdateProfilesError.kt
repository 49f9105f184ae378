/*
 * Forwards a failed asynchronous Realm transaction's error to the waiting Single, so its
 * subscriber receives onError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class SaveOrUpdateProfilesError(
    private val subscriber: SingleEmitter<Any>
) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
