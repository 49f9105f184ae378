package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

/**
 * Clears the stored error code of one message and emits a placeholder value.
 */
class ResetErrorForMessageSubscriber<T>(
        private val dbHelper: DbHelper,
        val messageId: String
) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm?) {
                realm?.let {
                    // A missing message is skipped and success is still emitted.
                    DbTransactions.resetErrorForMessage(it, messageId)
                    subscriber.onSuccess(Any())
                }?:run {
                    subscriber.onError(IllegalArgumentException("Realm is null"))
                }
            }

        }, Realm.Transaction.OnSuccess { }, Realm.Transaction.OnError { error ->
            subscriber.onError(error)
        })
    }
}
