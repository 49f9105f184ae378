/*
 * Inside a Realm transaction, emits the profiles from DbTransactions.getProfilesFromContactList as
 * the Single's value. An empty list gets no special handling.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetProfilesFromContactListTransaction(
    private val subscriber: SingleEmitter<ArrayList<UserUI>>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        subscriber.onSuccess(DbTransactions.getProfilesFromContactList(realm))
    }
}
