/*
 * Exposes the lookup of given local message ids in one chat as an RxJava Single. Each subscription
 * runs an async Realm transaction that reads chatId and localIds from this object and emits the
 * result itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class GetValidMessagesSubscriber<T>(
    private val dbHelper: DbHelper,
    val chatId: String,
    val localIds: Array<Long>
) : SingleOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<MessageUI>>) {
        dbHelper.realm.executeTransactionAsync(
            GetValidMessagesTransaction(this@GetValidMessagesSubscriber, subscriber),
            GetValidMessagesOnSuccess,
            GetValidMessagesOnError(subscriber)
        )
    }
}
