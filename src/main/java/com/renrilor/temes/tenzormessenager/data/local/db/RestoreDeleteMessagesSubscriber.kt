/*
 * Wraps the restoring of deleted chat messages in an RxJava Single backed by an asynchronous Realm
 * transaction. DbTransactions.restoreMessages returns the restored messages as UI models. System
 * events about added or removed participants then get their profile name replaced by the name
 * found among the locally stored users, and the adjusted list is emitted.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

class RestoreDeleteMessagesSubscriber<out T>(
    private val dbHelper: DbHelper,
    private val messageIds: List<Long>,
    private val chatId: String
) : SingleOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<MessageUI>>) {
        // An empty id list skips the database entirely and emits an empty list.
        if (messageIds.isNotEmpty()) {
            dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
                override fun execute(realm: Realm?) {
                    val restoredMessagesUi = DbTransactions.restoreMessages(realm!!, chatId, messageIds)
                    restoredMessagesUi.forEach { messageUI ->
                        var userName: String? = null

                        if (messageUI?.type == MessageType.SYSTEM) {
                            val event = (messageUI.message as MessageUI.MessageContent<MessageUI.SystemEvent>).content
                            event.profile?.let { profile ->
                                // SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT events carry
                                // a profile whose name is refreshed from the local users
                                if (event.event == MessageUI.SYSTEM_ADD_PARTICIPANT || event.event == MessageUI.SYSTEM_DELETE_PARTICIPANT && event.profile != null) {
                                    // If the user is not stored locally, userName stays null and
                                    // the event keeps its original profile.
                                    userName = DbTransactions.searchUserById(realm, profile.id)?.name
                                    userName?.let {
                                        event.profile = profile.copy(name = it)
                                    }
                                }
                            }
                        }

                    }

                    // The list is emitted from inside the transaction body, so the OnSuccess
                    // callback below has nothing left to do.
                    subscriber.onSuccess(restoredMessagesUi)
                }
            }, Realm.Transaction.OnSuccess {

            }, Realm.Transaction.OnError { error ->
                subscriber.onError(error)
            })
        } else {
            subscriber.onSuccess(ArrayList<MessageUI>())
        }
    }
}
