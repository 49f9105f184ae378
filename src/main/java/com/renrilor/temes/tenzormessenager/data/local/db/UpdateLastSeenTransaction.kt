/*
 * Stores the user's last-seen date through DbTransactions inside the background transaction and
 * emits nothing.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class UpdateLastSeenTransaction(private val owner: UpdateLastSeenOnSubscribe<*>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.updateLastSeen(realm,
                owner.userId,
                owner.lastSeen)
    }
}
