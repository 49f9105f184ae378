/*
 * Starts an asynchronous Realm transaction that records error code codeError on message messageId.
 * The transaction emits the updated message or a not-found error itself, so the success callback
 * stays empty.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class SetMessageErrorSubscribe(
    private val dbHelper: DbHelper,
    val messageId: String,
    val codeError: Int
): SingleOnSubscribe<MessageUI>  {

    override fun subscribe(subscriber: SingleEmitter<MessageUI>) {
        dbHelper.realm.executeTransactionAsync(
            SetMessageErrorTransaction(this, subscriber),
            SetMessageErrorSuccess,
            SetMessageErrorError(subscriber)
        )
    }
}
