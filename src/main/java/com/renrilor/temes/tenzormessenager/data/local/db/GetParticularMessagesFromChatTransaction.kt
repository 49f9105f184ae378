/*
 * Fetches the requested messages by id inside the async Realm transaction. It replaces participant
 * names in add and delete system events with the stored user's name, then emits the list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class GetParticularMessagesFromChatTransaction(
    private val parent: GetParticularMessagesFromChatSubscribe,
    private val subscriber: MaybeEmitter<List<MessageUI>>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val messages = DbTransactions.getParticularMessagesFromChat(
            realm,
            parent.chatId,
            parent.ids
        )
        if (messages.isNotEmpty()) {
            messages.forEach { message ->
                if (message?.type == MessageType.SYSTEM) {
                    // For SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events the profile
                    // takes the name of the locally stored user, if there is one
                    (message.message as MessageUI.MessageContent<MessageUI.SystemEvent>).content.let {
                        it.profile?.let { user ->
                            if (it.event == MessageUI.SYSTEM_ADD_PARTICIPANT || it.event == MessageUI.SYSTEM_DELETE_PARTICIPANT) {
                                // When the user is not found, the elvis return@forEach leaves this
                                // profile unchanged and moves on to the next message.
                                it.profile = user.copy(name = DbTransactions.searchUserById(realm, user.id)?.name ?: return@forEach)
                            }
                        }
                    }
                }
            }
            subscriber.onSuccess(messages)
        } else {
            // If ids were given but none match in this chat, the Maybe still completes without a
            // value.
            subscriber.onComplete()
        }
    }
}
