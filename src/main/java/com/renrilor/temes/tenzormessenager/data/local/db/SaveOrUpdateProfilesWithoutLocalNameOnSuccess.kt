/*
 * Realm success callback that completes the given Single emitter with a placeholder object.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class SaveOrUpdateProfilesWithoutLocalNameOnSuccess(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }

}
