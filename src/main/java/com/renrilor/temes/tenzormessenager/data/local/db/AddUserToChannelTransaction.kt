/*
 * Adds a user to a channel inside an asynchronous Realm transaction and holds the result until the
 * commit. execute keeps the pair from DbTransactions.addUserToChannel, and emit later turns it
 * into the Single's value or into an error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddUserToChannelTransaction<T>(private val parent: AddUserToChannelSubscriber<T>, private val subscriber: SingleEmitter<Pair<ParticipantUI, ChatUI>>) : Realm.Transaction {

    /**
     * Set on Realm's background thread in execute and read in emit after the commit; it stays null
     * when addUserToChannel returns null.
     */
    private var profileToGroupUI: Pair<ParticipantUI, ChatUI>? = null

    override fun execute(realm: Realm) {
        profileToGroupUI = DbTransactions.addUserToChannel(realm, parent.chatUI, parent.profileId, parent.globalSetting)
    }

    /**
     * Called by AddUserToChannelSuccess once the write is committed; a failed commit reaches the
     * subscriber through AddUserToChannelError instead.
     */
    fun emit() {
        val profileToGroupUI = profileToGroupUI
        if (profileToGroupUI != null) {
            subscriber.onSuccess(profileToGroupUI)
        } else {
            subscriber.onError(NullPointerException("User ${parent.profileId} is not exist"))
        }
    }
}
