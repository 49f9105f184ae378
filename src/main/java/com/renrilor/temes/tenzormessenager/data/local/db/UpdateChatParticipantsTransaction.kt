/*
 * Writes the chat's participant list through DbTransactions inside the background transaction and
 * emits nothing itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class UpdateChatParticipantsTransaction(private val owner: UpdateChatParticipantsOnSubscribe<*>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        DbTransactions.updateChatParticipants(realm, owner.chatId, owner.participant)
    }

}
