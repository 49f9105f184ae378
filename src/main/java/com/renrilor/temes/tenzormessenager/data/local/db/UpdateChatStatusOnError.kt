/*
 * Forwards a failed chat-status transaction to the Maybe subscriber as onError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class UpdateChatStatusOnError(private val subscriber: MaybeEmitter<ChatUI>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }

}
