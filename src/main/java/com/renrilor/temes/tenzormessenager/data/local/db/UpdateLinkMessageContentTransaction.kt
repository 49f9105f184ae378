/*
 * Saves link metadata onto a stored message inside a Realm transaction and emits the saved message
 * to a Single. It fails with NoSuchElementException when updateLinkMessageContent returns null.
 * For participant add or delete system events, the profile name is replaced by the name currently
 * stored for that user, so the emitted message shows the current name.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class UpdateLinkMessageContentTransaction(private val owner: UpdateLinkMessageContentSubscribe,
                                          private val subscriber: SingleEmitter<MessageUI>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        DbTransactions.updateLinkMessageContent(realm, owner.linkMeta, owner.messageId)?.let { savedMessage ->
            // SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events carry a profile whose
            // name is refreshed from the stored user
            if (savedMessage.type == MessageType.SYSTEM) {
                val customMsg = savedMessage.message as MessageUI.MessageContent<MessageUI.SystemEvent>
                val event = customMsg.content
                val eventProfile = event.profile
                if (event.event == MessageUI.SYSTEM_ADD_PARTICIPANT || event.event == MessageUI.SYSTEM_DELETE_PARTICIPANT) {
                    eventProfile?.let {
                        // If the user or its name is missing, the event keeps its original
                        // profile. Otherwise copy replaces only the name.
                        DbTransactions.searchUserById(realm, it.id)?.name?.let { name ->
                            event.profile = it.copy(
                                    name = name
                            )
                        }
                    }
                }
            }
            subscriber.onSuccess(savedMessage)
        } ?: subscriber.onError(NoSuchElementException("Error: ${owner.messageId} is not exist"))
    }

}
