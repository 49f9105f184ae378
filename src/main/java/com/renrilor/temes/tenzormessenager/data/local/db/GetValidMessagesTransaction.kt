/*
 * Loads one chat's messages with the parent's local ids in a background Realm transaction,
 * refreshes participant names in system events, then emits the list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetValidMessagesTransaction(
    private val parent: GetValidMessagesSubscriber<*>,
    private val subscriber: SingleEmitter<List<MessageUI>>
) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        val messages = DbTransactions.getValidMessages(
            realm,
            parent.chatId,
            parent.localIds
        )
        // Null entries fail the SYSTEM check and pass through unchanged.
        messages.forEach { message ->
            if (message?.type == MessageType.SYSTEM) {
                // Assumes every SYSTEM message holds MessageContent wrapping a SystemEvent. Any
                // other shape throws ClassCastException, which aborts the transaction and reaches
                // the Single as an error.
                val content = (message.message as MessageUI.MessageContent<*>).content as MessageUI.SystemEvent
                content.profile?.let { profile ->
                    // SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events carry a profile
                    // whose name is refreshed from the local user table
                    if (content.event == MessageUI.SYSTEM_ADD_PARTICIPANT || content.event == MessageUI.SYSTEM_DELETE_PARTICIPANT) {
                        // Replaces the event's profile with a copy carrying the stored name. If
                        // the user is missing or has no name, the old profile stays.
                        DbTransactions.searchUserById(realm, profile.id)?.name?.let { name ->
                            content.profile = profile.copy(name = name)
                        }
                    }
                }
            }
        }
        subscriber.onSuccess(messages)
    }
}
