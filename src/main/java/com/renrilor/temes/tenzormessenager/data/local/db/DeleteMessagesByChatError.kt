/*
 * Ends the Single of deleted MessageUI items with the error of a failed deletion transaction for
 * one chat.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class DeleteMessagesByChatError(private val subscriber: SingleEmitter<List<MessageUI>>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }

}
