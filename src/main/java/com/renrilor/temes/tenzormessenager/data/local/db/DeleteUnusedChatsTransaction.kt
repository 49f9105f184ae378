/*
 * Stateless transaction body that calls DbTransactions.deleteUnusedChats on the Realm it is given.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object DeleteUnusedChatsTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.deleteUnusedChats(realm)
    }
}
