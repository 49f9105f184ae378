/*
 * Each subscription to the Single starts an asynchronous Realm transaction that loads the
 * participants of chatId. The transaction emits the result itself, the error hook forwards
 * failures, and the success hook does nothing.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class GetChatParticipantsOnSubscribe<T>(

        private val dbHelper: DbHelper,
        val chatId: String

) : SingleOnSubscribe<T> {

    override fun subscribe(subscriber: SingleEmitter<T>) {
        dbHelper.realm
                .executeTransactionAsync(
                        GetChatParticipantsTransaction(this, subscriber),
                        GetChatParticipantsSuccess,
                        GetChatParticipantsError(subscriber)
                )
    }

}
