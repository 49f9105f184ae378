/*
 * Shared, parameterless transaction that deletes every object of every type in the Realm.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object PrepareDbForNewUserTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.deleteAll()
    }
}
