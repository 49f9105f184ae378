/*
 * Each subscription starts an asynchronous Realm transaction that finds the dialog between the
 * current profile and userId. The transaction emits the chat or a missing-chat error itself, while
 * the error hook forwards exceptions thrown inside it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class GetDialogWithUserOnSubscribe

    (val dbHelper: DbHelper,
     val userId: String)

    : SingleOnSubscribe<ChatUI> {

    override fun subscribe(subscriber: SingleEmitter<ChatUI>) {
        dbHelper.realm
                .executeTransactionAsync(
                        GetDialogWithUserTransaction(this, subscriber),
                        GetDialogWithUserSuccess,
                        GetDialogWithUserError(subscriber)
                )
    }


}
