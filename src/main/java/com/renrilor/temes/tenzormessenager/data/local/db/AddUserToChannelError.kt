/*
 * Forwards a failed asynchronous Realm write that adds a user to a channel to the waiting Single
 * as its error, in place of the participant and chat pair.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddUserToChannelError(private val subscriber: SingleEmitter<Pair<ParticipantUI, ChatUI>>) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
