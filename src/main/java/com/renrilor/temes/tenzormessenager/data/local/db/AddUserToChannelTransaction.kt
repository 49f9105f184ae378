package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddUserToChannelTransaction<T>(private val parent: AddUserToChannelSubscriber<T>, private val subscriber: SingleEmitter<Pair<ParticipantUI, ChatUI>>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val profileToGroupUI = DbTransactions.addUserToChannel(realm, parent.chatUI, parent.profileId, parent.globalSetting)
        // RxJava Singles cannot carry null, so a missing profile is reported as an error instead.
        if (profileToGroupUI != null) {
            subscriber.onSuccess(profileToGroupUI)
        } else {
            subscriber.onError(NullPointerException("User ${parent.profileId} is not exist"))
        }
    }
}
