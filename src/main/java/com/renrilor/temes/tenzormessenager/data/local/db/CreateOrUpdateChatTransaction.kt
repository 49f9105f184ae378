/*
 * Creates or updates the parent's chat model inside a Realm transaction and passes its search
 * value along.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal class CreateOrUpdateChatTransaction(private val parent: CreateOrUpdateChatSubscriber) : Realm.Transaction {
    override fun execute(realm: Realm) {
        DbTransactions.createOrUpdateChat(realm, parent.chatModel, false, parent.search)
    }
}
