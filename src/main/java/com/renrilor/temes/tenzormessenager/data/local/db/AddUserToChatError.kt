/*
 * Forwards a failed asynchronous Realm write that adds a user to a chat to the waiting Single as
 * its error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddUserToChatError(private val subscriber: SingleEmitter<ParticipantUI>) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
