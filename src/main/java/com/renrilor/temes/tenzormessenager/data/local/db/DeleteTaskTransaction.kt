/*
 * Deletes the owning subscriber's task in a Realm transaction and emits the result of deleteTask.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class DeleteTaskTransaction(private val outer: DeleteTaskOnSubscribe, private val subscriber: SingleEmitter<Any>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // taskId!! throws when taskId is null, failing the Single through the error callback.
        subscriber.onSuccess(DbTransactions.deleteTask(realm, outer.taskId!!))
    }
}
