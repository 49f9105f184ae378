/*
 * Each subscription starts an asynchronous Realm transaction that collects the chats with unread
 * messages. The transaction emits the prepared list itself, while the error hook forwards
 * failures. The success hook does nothing, and dbHelper is public so the transaction can reach its
 * settings and chat utilities.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class GetChatsWithUnreadMessagesOnSubscribe

    (val dbHelper: DbHelper)

    : SingleOnSubscribe<List<ChatUI>> {

    override fun subscribe(subscriber: SingleEmitter<List<ChatUI>>) {
        dbHelper.realm
                .executeTransactionAsync(
                        GetChatsWithUnreadMessagesTransaction(this, subscriber),
                        GetChatsWithUnreadMessagesSuccess,
                        GetChatsWithUnreadMessagesError(subscriber)
                )
    }
}
