/*
 * Inside a Realm transaction, passes the chat id, paging position, count, type list and media
 * flags from the parent subscriber to DbTransactions.getAndUpdateTypeMessagesFromChat. It emits
 * the returned TypeMessagesPack as the Single's value.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetTypeMessagesFromChatTransaction(
    private val parent: GetTypeMessagesFromChatSubscriber<*>,
    private val subscriber: SingleEmitter<TypeMessagesPack>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val data = DbTransactions.getAndUpdateTypeMessagesFromChat(
            realm,
            parent.chatId,
            parent.previous,
            parent.startLocalId,
            parent.startTime,
            parent.count,
            parent.typeList,
            parent.statMedia,
            parent.ignoreEmptyMessage
        )
        subscriber.onSuccess(data)
    }
}
