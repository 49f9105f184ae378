package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class DeleteTaskOnSubscribe (
    private val helper: DbHelper,
    val taskId: String?
) : SingleOnSubscribe<Boolean> {

    /**
     * Finding and deleting run in one async transaction; a task that is not found is not an error,
     * and true is still emitted.
     */
    override fun subscribe(subscriber: SingleEmitter<Boolean>) {
        helper.realm.executeTransactionAsync({
            DbTransactions.deleteTask(it, taskId!!)
            // The result is emitted from inside the transaction; the success callback stays empty
            subscriber.onSuccess(true)
        }, {
        }, {
            subscriber.onError(it)
        })
    }
}
