/*
 * Exposes the messages of a chat with the given ids as an RxJava Maybe. It opens the async Realm
 * transaction only when there is something to look up.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class GetParticularMessagesFromChatSubscribe(
    val dbHelper: DbHelper,
    val ids: List<Long>,
    val chatId: String
) : MaybeOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: MaybeEmitter<List<MessageUI>>) {
        // An empty id list completes at once, without opening a transaction.
        when (ids.isNotEmpty()) {
            true -> dbHelper.realm.executeTransactionAsync(
                GetParticularMessagesFromChatTransaction(this, subscriber),
                GetParticularMessagesFromChatOnSuccess,
                GetParticularMessagesFromChatOnError(subscriber)
            )
            else -> subscriber.onComplete()
        }
    }
}
