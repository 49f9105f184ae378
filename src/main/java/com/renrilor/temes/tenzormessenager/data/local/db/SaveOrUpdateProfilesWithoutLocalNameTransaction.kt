/*
 * Realm transaction body that saves or updates the given users through
 * DbTransactions.saveOrUpdateProfilesWithoutLocalName, asserting the realm is non-null.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import io.realm.Realm

class SaveOrUpdateProfilesWithoutLocalNameTransaction(private val users: List<User>) : Realm.Transaction {
    override fun execute(realm: Realm?) {
        DbTransactions.saveOrUpdateProfilesWithoutLocalName(realm!!, users)
    }
}
