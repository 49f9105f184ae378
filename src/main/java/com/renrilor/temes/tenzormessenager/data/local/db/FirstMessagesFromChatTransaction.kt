/*
 * Loads up to count messages of a chat, starting from the optional startLocalId, on Realm's
 * asynchronous transaction thread. It then updates participant names in system add/delete events
 * from the locally stored users. Finally it posts the pack to dbHelper.mainHandler, where
 * FirstMessagesFromChatDeliveryRunnable passes it to the public callback field. Any other pack
 * type is posted unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.realm.Realm

internal class FirstMessagesFromChatTransaction(

        private val dbHelper: DbHelper,
        private val chatId: String,
        private val startLocalId: Long?,
        private val count: Int,
        private val ignoreEmptyMessage: Boolean,
        val callback: DbHelper.Callback<MessagesPack>?

): Realm.Transaction {

    @Suppress("UNCHECKED_CAST")
    override fun execute(realm: Realm) {
        val messages = DbTransactions.getFirstMessagesFromChat(realm, chatId, startLocalId, count, dbHelper.globalSetting.profileId!!, ignoreEmptyMessage)
        // Only a success pack carries a message list to rewrite.
        if (messages is MessagesPack.MessagesPackSuccess) {
            messages.messages.forEach {
                // Null entries are skipped, and only SYSTEM messages are inspected.
                if (it != null && it.type == MessageType.SYSTEM) {
                    // The cast is unchecked, so a SYSTEM message is assumed to hold SystemEvent
                    // content.
                    val message = (it.message as MessageUI.MessageContent<MessageUI.SystemEvent>)
                            .content
                    val profile = message.profile
                    // Only SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events with a
                    // profile are renamed; if the user is not stored locally, the old name stays.
                    if ((message.event == MessageUI.SYSTEM_ADD_PARTICIPANT || message.event == MessageUI.SYSTEM_DELETE_PARTICIPANT) && profile != null) {
                        var name: String? = null
                        val user = DbTransactions.searchUserById(realm, profile.id)
                        if (user != null) {
                            name = user.name
                        }
                        if (name != null) {
                            // The profile is replaced with a copy rather than edited, so only the
                            // name changes: a profile with a stale name keeps its id but gets the
                            // stored user's current name.
                            message.profile = profile.copy(name = name)
                        }
                    }
                }
            }
        }
        // Posting happens inside execute, before Realm commits; the empty success hook means this
        // post is the only way results reach the callback.
        dbHelper.mainHandler.post(FirstMessagesFromChatDeliveryRunnable(this, messages))
    }

}
