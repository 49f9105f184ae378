/*
 * Completes the private-flag Single after commit with a placeholder Any value.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class PrivateChatOnSuccess(private val subscriber: SingleEmitter<Any>) :
    Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }
}
