/*
 * Turns a lookup of the dialog chat with one user into an RxJava Single. Each subscription starts
 * an async Realm transaction that reads userId and dbHelper from this object.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class GetOrCreateChatWithGroupUserSubscribe(
    val dbHelper: DbHelper,
    val userId: String
) : SingleOnSubscribe<ChatUI> {
    override fun subscribe(subscriber: SingleEmitter<ChatUI>) {
        dbHelper.realm.executeTransactionAsync(
            GetOrCreateChatWithGroupUserTransaction(this, subscriber),
            GetOrCreateChatWithGroupUserOnSuccess,
            GetOrCreateChatWithGroupUserOnError(subscriber)
        )
    }
}
