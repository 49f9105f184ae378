/*
 * Exposes one page of a chat's messages as an RxJava Maybe. The fields hold the count, direction,
 * start local id and time, and gap flag, which the transaction passes unchanged to
 * DbTransactions.getPartMessageFromChat.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class GetPartMessageFromChatSubscribe(
    val dbHelper: DbHelper,
    val chatId: String,
    val count: Int,
    val previous: Boolean,
    val startLocalId: Long,
    val startTime: Long,
    val ignoreGabs: Boolean
) : MaybeOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: MaybeEmitter<List<MessageUI>>) {
        dbHelper.realm.executeTransactionAsync(
            GetPartMessageFromChatTransaction(this, subscriber),
            GetPartMessageFromChatOnSuccess,
            GetPartMessageFromChatOnError(subscriber)
        )
    }
}
