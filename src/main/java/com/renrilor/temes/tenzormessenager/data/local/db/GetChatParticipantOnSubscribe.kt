/*
 * Each subscription to the Single starts an asynchronous Realm transaction that looks up the
 * participant of chatId. The transaction emits the result itself, the error hook forwards
 * failures, and the success hook does nothing.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class GetChatParticipantOnSubscribe<T>(

        private val dbHelper: DbHelper,
        val chatId: String

) : SingleOnSubscribe<T> {

    override fun subscribe(subscriber: SingleEmitter<T>) {
        dbHelper.realm
                .executeTransactionAsync(
                        GetChatParticipantTransaction(this, subscriber),
                        GetChatParticipantSuccess,
                        GetChatParticipantError(subscriber)
                )
    }

}
