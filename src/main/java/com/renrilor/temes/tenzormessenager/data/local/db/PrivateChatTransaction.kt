/*
 * Applies the parent's chatId and isPrivate flag to the database on Realm's background thread.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class PrivateChatTransaction(private val parent: PrivateChatSubscriber<*>) : Realm.Transaction {
    override fun execute(realm: Realm) =
        DbTransactions.privateChat(realm, parent.chatId, parent.isPrivate)
}
