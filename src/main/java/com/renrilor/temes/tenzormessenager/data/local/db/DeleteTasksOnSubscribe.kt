/*
 * On subscribe, runs an asynchronous Realm transaction that deletes the listed tasks;
 * DeleteTasksTransaction emits the result and DeleteTasksOnError forwards failures.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class DeleteTasksOnSubscribe (
    private val helper: DbHelper,
    val taskIds: List<String>?
) : SingleOnSubscribe<Boolean> {

    override fun subscribe(subscriber: SingleEmitter<Boolean>) {
        // A null taskIds throws here, inside subscribe, before any transaction starts.
        if (taskIds!!.isNotEmpty()) {
            helper.realm.executeTransactionAsync(DeleteTasksTransaction(this, subscriber),
                DeleteTasksOnSuccess,
                DeleteTasksOnError(subscriber))
        } else {
            // Nothing to delete
            subscriber.onSuccess(true)
        }
    }
}
