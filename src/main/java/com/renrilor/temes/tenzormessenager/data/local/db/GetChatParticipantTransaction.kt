/*
 * Emits the participant found for chatId, with an unchecked cast to T; a null lookup result makes
 * !! throw, which Realm routes to the error hook.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class GetChatParticipantTransaction<T>(

        private val outer: GetChatParticipantOnSubscribe<T>,
        private val subscriber: SingleEmitter<T>

) : Realm.Transaction {

    @Suppress("UNCHECKED_CAST")
    override fun execute(realm: Realm) {
        subscriber.onSuccess((DbTransactions.getChatParticipant(realm, outer.chatId) as T)!!)
    }
}
