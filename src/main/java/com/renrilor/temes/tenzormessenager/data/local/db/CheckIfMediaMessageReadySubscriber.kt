/*
 * Runs the readiness check for one message id in an asynchronous Realm transaction. The
 * transaction emits the Boolean itself, so the success callback does nothing and errors go through
 * the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CheckIfMediaMessageReadySubscriber<T>(val dbHelper: DbHelper,
                                                     val messageId: String) : SingleOnSubscribe<Boolean> {

    override fun subscribe(subscriber: SingleEmitter<Boolean>) {
        dbHelper.realm.executeTransactionAsync(CheckIfMediaMessageReadyTransaction(this, subscriber),
                CheckIfMediaMessageReadySuccess, CheckIfMediaMessageReadyError(subscriber))
    }
}
