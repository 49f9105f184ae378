/*
 * Emits a fresh Any() once the transaction commits, because the Single carries no real value and
 * RxJava forbids null.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class StoryChatSuccess(
    private val subscriber: SingleEmitter<Any>
) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }
}
