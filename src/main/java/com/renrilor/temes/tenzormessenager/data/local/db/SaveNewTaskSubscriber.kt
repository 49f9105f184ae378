/*
 * Adds a BaseTask to the Realm database through DbTransactions.addTask in an asynchronous
 * transaction, wrapped as an RxJava Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

class SaveNewTaskSubscriber<out T>(private val dbHelper: DbHelper,
                               private val baseTask: BaseTask) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm?) {
                // The Single carries no data: a placeholder object is emitted from OnSuccess once
                // the transaction has committed, and errors go to OnError.
                DbTransactions.addTask(realm!!, baseTask)
            }
        }, Realm.Transaction.OnSuccess { subscriber.onSuccess(Any()) }, Realm.Transaction.OnError { error -> subscriber.onError(error) })
    }
}
