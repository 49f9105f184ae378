/*
 * Turns the possible-chats query into an RxJava Single. Each subscription starts its own async
 * Realm transaction, using dbHelper for the database, the profile and chat formatting.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class GetPossibleChatsSubscribe(
    val dbHelper: DbHelper
) : SingleOnSubscribe<List<ChatUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<ChatUI>>) {
        dbHelper.realm.executeTransactionAsync(
            GetPossibleChatsTransaction(this, subscriber),
            GetPossibleChatsOnSuccess,
            GetPossibleChatsOnError(subscriber)
        )
    }
}
