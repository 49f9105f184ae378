/*
 * Applies the parent's chatId and mute flag to the database on Realm's background thread.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class MuteChatTransaction(private val parent: MuteChatSubscriber<*>) : Realm.Transaction {
    override fun execute(realm: Realm) = DbTransactions.muteChat(realm, parent.chatId, parent.mute)
}
