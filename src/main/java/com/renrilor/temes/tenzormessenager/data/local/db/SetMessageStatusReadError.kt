/*
 * Passes an exception from the mark-as-read transaction to the Single emitter, so subscribers
 * receive onError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class SetMessageStatusReadError(
    private val subscriber: SingleEmitter<ChatUI>
) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
