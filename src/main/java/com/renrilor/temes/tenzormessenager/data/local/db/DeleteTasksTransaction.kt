/*
 * Runs on Realm's background thread, deletes the captured task ids and emits the Boolean from
 * DbTransactions.deleteTasks before the transaction commits.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class DeleteTasksTransaction(
    private val outer: DeleteTasksOnSubscribe,
    private val subscriber: SingleEmitter<Boolean>
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        subscriber.onSuccess(DbTransactions.deleteTasks(realm, outer.taskIds!!))
    }
}
