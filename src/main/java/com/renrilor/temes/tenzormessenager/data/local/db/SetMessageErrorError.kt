/*
 * Passes an exception from the set-message-error transaction to the Single emitter, so subscribers
 * receive onError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class SetMessageErrorError(
    private val subscriber: SingleEmitter<MessageUI>
) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
