/*
 * Adds a user to a chat inside an asynchronous Realm transaction and waits for the commit before
 * emitting. execute keeps the participant returned by DbTransactions.addUserToChat. emit, called
 * by the success callback, passes that participant to the Single, or signals a
 * NullPointerException naming the profile when it is null.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddUserToChatTransaction<T>(private val parent: AddUserToChatSubscriber<T>,
                                           private val subscriber: SingleEmitter<ParticipantUI>) : Realm.Transaction {

    private var participantUI: ParticipantUI? = null

    override fun execute(realm: Realm) {
        participantUI = DbTransactions.addUserToChat(realm, parent.chatId, parent.profileId)
    }

    /**
     * Called by AddUserToChatSuccess once the write is committed; a failed commit reaches the
     * subscriber through AddUserToChatError instead.
     */
    fun emit() {
        val participantUI = participantUI
        if (participantUI != null) {
            subscriber.onSuccess(participantUI)
        } else {
            subscriber.onError(NullPointerException("User ${parent.profileId} is not exist"))
        }
    }
}
