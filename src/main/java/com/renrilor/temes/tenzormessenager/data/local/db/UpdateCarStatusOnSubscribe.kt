/*
 * Turns a car-status update into a Maybe: on subscribe it starts an asynchronous Realm
 * transaction, and the transaction object emits the updated chat itself. Failures reach the
 * emitter through UpdateCarStatusOnError, and the success callback does nothing.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class UpdateCarStatusOnSubscribe<T>(val helper : DbHelper,
                                    val carStatus: CarStatus) : MaybeOnSubscribe<ChatUI> {
    override fun subscribe(subscriber: MaybeEmitter<ChatUI>) {
        helper.realm.executeTransactionAsync(
                UpdateCarStatusTransaction(this, subscriber),
                UpdateCarStatusOnSuccess,
                UpdateCarStatusOnError(subscriber)
        )
    }
}
