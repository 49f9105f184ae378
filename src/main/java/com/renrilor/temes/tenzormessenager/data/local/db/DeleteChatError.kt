/*
 * Ends the ChatUI Single with the error of a failed chat deletion transaction thrown by Realm.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class DeleteChatError(private val subscriber: SingleEmitter<ChatUI>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
