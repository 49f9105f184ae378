/*
 * Forwards a failed asynchronous task-deletion transaction's exception to the Single emitter it
 * was built with.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class DeleteTasksOnError(
    private val subscriber: SingleEmitter<Boolean>
) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
