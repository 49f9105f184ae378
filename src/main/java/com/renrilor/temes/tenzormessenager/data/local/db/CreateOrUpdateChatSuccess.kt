/*
 * Completes the waiting Single with a placeholder Any value once the Realm transaction has
 * committed.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CreateOrUpdateChatSuccess(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }
}
