/*
 * After the wipe commits, completes the Single with a placeholder Any value.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class PrepareDbForNewUserOnSuccess(private val subscriber: SingleEmitter<Any>) :
    Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }
}
