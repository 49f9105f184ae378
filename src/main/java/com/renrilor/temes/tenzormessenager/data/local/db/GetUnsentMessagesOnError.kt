/*
 * Passes a failure of the async Realm transaction that loads unsent messages to the waiting Single
 * as its error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetUnsentMessagesOnError(private val subscriber: SingleEmitter<List<MessageUI>>) :
    Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
