/*
 * Wraps a last-seen update for one user in a Single that succeeds only after the asynchronous
 * Realm transaction commits, through UpdateLastSeenOnSuccess.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Date

class UpdateLastSeenOnSubscribe<T>(
        val helper : DbHelper,
        val userId: String,
        val lastSeen: Date) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        helper.realm.executeTransactionAsync(
                UpdateLastSeenTransaction(this),
                UpdateLastSeenOnSuccess(subscriber),
                UpdateLastSeenOnError(subscriber)
        )
    }
}
