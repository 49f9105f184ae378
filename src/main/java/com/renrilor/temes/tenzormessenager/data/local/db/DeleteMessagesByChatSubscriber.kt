/*
 * Wraps deleting the given numeric message ids of one chat as a Single that yields the deleted
 * messages as MessageUI.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class DeleteMessagesByChatSubscriber(
        private val dbHelper: DbHelper,
        val chatId: String,
        val messageIds: List<Long>
) : SingleOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<MessageUI>>) {
        // The transaction body emits the list, so the success callback does nothing.
        dbHelper.realm.executeTransactionAsync(DeleteMessagesByChatTransaction(this, subscriber),
                DeleteMessagesByChatSuccess, DeleteMessagesByChatError(subscriber))
    }
}
