/*
 * Emits the participants found for chatId, with an unchecked cast to T; a null result makes !!
 * throw, which Realm routes to the error hook.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class GetChatParticipantsTransaction<T>(

        private val outer: GetChatParticipantsOnSubscribe<T>,
        private val subscriber: SingleEmitter<T>

) : Realm.Transaction {

    @Suppress("UNCHECKED_CAST")
    override fun execute(realm: Realm) {
        subscriber.onSuccess((DbTransactions.getChatParticipants(realm, outer.chatId) as T)!!)
    }
}
