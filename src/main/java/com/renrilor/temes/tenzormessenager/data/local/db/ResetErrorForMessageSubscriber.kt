package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

/**
 * Sets the stored send attempt count of one message back to zero and emits a placeholder value.
 */
class ResetErrorForMessageSubscriber<T>(
        private val dbHelper: DbHelper,
        private val messageId: String
) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm?) {
                realm?.let {
                    val message = DbTransactions.searchMessageById(it, messageId)
                    // A missing message, or one without meta, is skipped and success is still
                    // emitted.
                    message?.meta?.sendAttemp = 0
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
