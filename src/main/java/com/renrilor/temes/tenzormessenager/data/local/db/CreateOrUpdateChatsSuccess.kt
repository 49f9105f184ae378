/*
 * Completes the Single with a placeholder Any value after the batch chat transaction commits.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CreateOrUpdateChatsSuccess(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }

}
