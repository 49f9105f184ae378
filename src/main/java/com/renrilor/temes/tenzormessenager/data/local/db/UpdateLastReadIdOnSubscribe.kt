/*
 * Builds a Single that moves a chat's last-read marker to localId in an asynchronous Realm
 * transaction. The transaction emits the chat or an error itself, and commit failures reach
 * UpdateLastReadIdOnError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class UpdateLastReadIdOnSubscribe<T>(
        val helper : DbHelper,
        val chatId: String,
        val localId: Long) : SingleOnSubscribe<ChatUI> {
    override fun subscribe(subscriber: SingleEmitter<ChatUI>) {
        helper.realm.executeTransactionAsync(
                UpdateLastReadIdTransaction(this, subscriber),
                UpdateLastReadIdOnSuccess,
                UpdateLastReadIdOnError(subscriber)
        )
    }
}
