/*
 * Saves every chat from the owning subscriber inside one Realm transaction, passing its
 * updUpdateAt flag to each save.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal class CreateOrUpdateChatsTransaction(private val outer: CreateOrUpdateChatsSubscriber) : Realm.Transaction {
    override fun execute(realm: Realm) {
        for (model in outer.chats) {
            DbTransactions.createOrUpdateChat(realm, model, outer.updUpdateAt)
        }
    }
}
