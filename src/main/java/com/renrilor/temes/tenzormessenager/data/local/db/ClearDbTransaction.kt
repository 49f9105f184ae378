/*
 * Deletes every object in the Realm it runs in, as a single transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object ClearDbTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.deleteAll()
    }
}
