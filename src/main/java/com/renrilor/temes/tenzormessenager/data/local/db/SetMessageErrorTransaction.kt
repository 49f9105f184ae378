package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm
import java.util.NoSuchElementException

class SetMessageErrorTransaction(
    private val search: SetMessageErrorSubscribe,
    private val subscriber: SingleEmitter<MessageUI>
): Realm.Transaction {

    override fun execute(realm: Realm) {
        val result = DbTransactions.setMessageError(
            realm, search.messageId, search.codeError
        )

        if (result != null) {
            //Replace the profile name in system events with the locally stored user name
            if (result.type == MessageType.SYSTEM) {
                // The generic type is erased, so only MessageContent is checked here and content
                // must really be a SystemEvent.
                val messageContentUI = result.message as MessageUI.MessageContent<MessageUI.SystemEvent>
                val systemEvent = messageContentUI.content
                val profile = systemEvent.profile

                // Only SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events with a profile
                // get renamed. If the user is not stored locally or has no name, the original
                // profile stays.
                if ((systemEvent.event == MessageUI.SYSTEM_ADD_PARTICIPANT || systemEvent.event == MessageUI.SYSTEM_DELETE_PARTICIPANT) && profile != null) {
                    val dbUser = DbTransactions.searchUserById(realm, profile.id)
                    dbUser?.name?.let { name ->
                        val newProfile = profile.copy(name = name)
                        systemEvent.profile = newProfile
                    }
                }
            }

            subscriber.onSuccess(result)
        } else {
            subscriber.onError(NoSuchElementException("Set message error exception: " +
                    "message ${search.messageId} is not found"))
        }
    }
}
