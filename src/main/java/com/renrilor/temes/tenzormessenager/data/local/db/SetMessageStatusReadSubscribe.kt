/*
 * Starts an asynchronous Realm transaction that marks message messageId as read. The transaction
 * emits the affected chat itself; only thrown exceptions go through the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class SetMessageStatusReadSubscribe(
    val dbHelper: DbHelper,
    val messageId: String
): SingleOnSubscribe<ChatUI>  {

    override fun subscribe(subscriber: SingleEmitter<ChatUI>) {
        dbHelper.realm.executeTransactionAsync(
            SetMessageStatusReadTransaction(this, subscriber),
            SetMessageStatusReadSuccess,
            SetMessageStatusReadError(subscriber)
        )
    }
}
