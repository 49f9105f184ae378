/*
 * Applies the parent's chatId and pin flag to the database on Realm's background thread.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class PinChatTransaction(private val parent: PinChatSubscriber<*>) : Realm.Transaction {
    override fun execute(realm: Realm) = DbTransactions.pinChat(realm, parent.chatId, parent.pin)
}
