/*
 * Wraps deleting the chat with chatId as a Single of ChatUI, running one async Realm transaction
 * per subscription.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class DeleteChatSubscriber(
        private val dbHelper: DbHelper,
        val chatId: String
) : SingleOnSubscribe<ChatUI> {
    override fun subscribe(subscriber: SingleEmitter<ChatUI>) {
        // Both the result and the missing-chat error come from the transaction body.
        dbHelper.realm.executeTransactionAsync(DeleteChatTransaction(this, subscriber),
                DeleteChatSuccess, DeleteChatError(subscriber))
    }
}
