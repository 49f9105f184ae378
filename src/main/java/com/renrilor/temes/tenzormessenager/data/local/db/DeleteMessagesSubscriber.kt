/*
 * Wraps deleting messages by string id, with no chat given, as a Single of the deleted MessageUI
 * list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class DeleteMessagesSubscriber(
        private val dbHelper: DbHelper,
        val messageIds: List<String>
) : SingleOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<MessageUI>>) {
        // The list is emitted from the transaction body.
        dbHelper.realm.executeTransactionAsync(DeleteMessagesTransaction(this, subscriber),
            DeleteMessagesSuccess, DeleteMessagesError(subscriber))
    }
}
