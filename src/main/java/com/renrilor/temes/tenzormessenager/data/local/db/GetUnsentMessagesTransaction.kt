/*
 * Runs on Realm's background thread, reads unsent messages using the parent's count, and emits the
 * list to the Single from inside the transaction, before commit.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetUnsentMessagesTransaction(
    private val parent: GetUnsentMessagesSubscriber<*>,
    private val subscriber: SingleEmitter<List<MessageUI>>
) : Realm.Transaction {
    override fun execute(realm: Realm) =
        subscriber.onSuccess(DbTransactions.getUnsentMessages(realm, parent.count))
}
