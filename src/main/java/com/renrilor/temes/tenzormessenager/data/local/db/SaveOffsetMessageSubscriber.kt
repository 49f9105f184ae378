/*
 * Records, for one chat, an offset message id together with an integer offset through
 * DbTransactions.saveOffsetMessage, run as an asynchronous Realm transaction behind an RxJava
 * Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

class SaveOffsetMessageSubscriber<out T>(
    private val dbHelper: DbHelper,
    private val chatId: String, private val offsetMessageId: String, private val offset: Int
) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm?) {
                // Completion emits a placeholder object from OnSuccess, and any error raised here
                // goes to the emitter's onError.
                DbTransactions.saveOffsetMessage(realm!!, chatId, offsetMessageId, offset)
            }
        }, Realm.Transaction.OnSuccess { subscriber.onSuccess(Any()) }, Realm.Transaction.OnError { error ->
            subscriber.onError(
                error
            )
        })
    }
}
