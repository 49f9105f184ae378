/*
 * Saves a chat's draft, which may be null, through DbTransactions.saveDraft inside an asynchronous
 * Realm transaction, exposed as an RxJava Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

internal class SaveDraftSubscriber<out T>(private val dbHelper: DbHelper,
                                          private val chatId: String,
                                          private val draftJson: String?) : SingleOnSubscribe<Any> {

    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm?) {
                // Success is signalled only from the OnSuccess callback after the transaction has
                // committed, and any failure reaches the emitter through OnError.
                DbTransactions.saveDraft(realm!!, chatId, draftJson)
            }
        }, Realm.Transaction.OnSuccess { subscriber.onSuccess(Any()) }, Realm.Transaction.OnError { error -> subscriber.onError(error) })
    }
}
