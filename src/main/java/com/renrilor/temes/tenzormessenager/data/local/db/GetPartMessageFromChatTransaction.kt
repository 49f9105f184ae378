/*
 * Loads a page of messages inside the async Realm transaction and replaces participant names in
 * add and delete system events with stored user names. It then emits the list, or completes the
 * Maybe when the page is empty.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class GetPartMessageFromChatTransaction(
    private val parent: GetPartMessageFromChatSubscribe,
    private val subscriber: MaybeEmitter<List<MessageUI>>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // profileId!! throws if no profile is set.
        val messages = DbTransactions.getPartMessageFromChat(
            realm,
            parent.chatId,
            parent.count,
            parent.previous,
            parent.startLocalId,
            parent.startTime,
            parent.ignoreGabs,
            parent.dbHelper.globalSetting.profileId!!
        )
        if (messages.isNotEmpty()) {
            messages.forEach { message ->
                if (message?.type == MessageType.SYSTEM) {
                    // For SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events the profile
                    // takes the name of the locally stored user, if there is one
                    (message.message as MessageUI.MessageContent<MessageUI.SystemEvent>).content.let {
                        it.profile?.let { user ->
                            if (it.event == MessageUI.SYSTEM_ADD_PARTICIPANT || it.event == MessageUI.SYSTEM_DELETE_PARTICIPANT) {
                                // If the user id is not stored locally, return@forEach skips only
                                // this message, so its profile keeps the name it arrived with, and
                                // later messages are still patched.
                                it.profile = user.copy(name = DbTransactions.searchUserById(realm, user.id)?.name ?: return@forEach)
                            }
                        }
                    }
                }
            }
            subscriber.onSuccess(messages)
        } else {
            // An empty page completes without a value, so subscribers get no item rather than an
            // empty list.
            subscriber.onComplete()
        }
    }
}
