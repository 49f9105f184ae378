/*
 * Deletes the given messages of one chat inside a single Realm transaction. Before emitting the
 * list, it rewrites the participant name in each add or remove system event using the stored user,
 * so the Single yields current names.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class DeleteMessagesByChatTransaction(private val outer: DeleteMessagesByChatSubscriber, private val subscriber: SingleEmitter<List<MessageUI>>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        subscriber.onSuccess(
                DbTransactions.deleteMessages(realm, outer.chatId, outer.messageIds).apply {
                    for (messageUI in this) {
                        // Null entries fall to the else branch and are emitted unchanged.
                        when (messageUI?.type) {
                            MessageType.SYSTEM -> {
                                // Both casts assume every SYSTEM message holds a MessageContent
                                // with a SystemEvent; anything else throws ClassCastException and
                                // fails the Single via the error callback.
                                val messageContent = (messageUI.message as MessageUI.MessageContent<*>)
                                val content = messageContent.content as MessageUI.SystemEvent
                                val profile = content.profile
                                // SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events carry
                                // a profile whose name is refreshed from the stored user
                                if ((content.event == MessageUI.SYSTEM_ADD_PARTICIPANT || content.event == MessageUI.SYSTEM_DELETE_PARTICIPANT)
                                        && profile != null) DbTransactions.searchUserById(realm, profile.id)?.name?.let {
                                    // If the user is not stored or has no name, the event keeps
                                    // its old profile.
                                    content.profile = profile.copy(name = it)
                                }
                            }
                            else -> {}
                        }
                    }
                }
        )
    }
}
