package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddUserToChatTransaction<T>(private val parent: AddUserToChatSubscriber<T>,
                                           private val subscriber: SingleEmitter<ParticipantUI>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val participantUI = DbTransactions.addUserToChat(realm, parent.chatId, parent.profileId)
        // A null from addUserToChat becomes an error, since a Single cannot emit null. The message
        // names the profile id.
        if (participantUI != null) {
            subscriber.onSuccess(participantUI)
        } else {
            subscriber.onError(NullPointerException("User ${parent.profileId} is not exist"))
        }
    }
}
