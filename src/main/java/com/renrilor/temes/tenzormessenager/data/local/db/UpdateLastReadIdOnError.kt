/*
 * Sends a failed last-read transaction to the Single subscriber as onError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class UpdateLastReadIdOnError(private val subscriber: SingleEmitter<ChatUI>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }

}
