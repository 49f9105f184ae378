/*
 * Exposes the unsent-messages lookup as an RxJava Single. Every subscription runs a new async
 * Realm transaction that reads with this object's count and emits the list itself. Errors arrive
 * through the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class GetUnsentMessagesSubscriber<T>(private val dbHelper: DbHelper, val count: Int) :
    SingleOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<MessageUI>>) {
        dbHelper.realm.executeTransactionAsync(
            GetUnsentMessagesTransaction(
                this@GetUnsentMessagesSubscriber,
                subscriber
            ),
            GetUnsentMessagesOnSuccess,
            GetUnsentMessagesOnError(subscriber)
        )
    }
}
