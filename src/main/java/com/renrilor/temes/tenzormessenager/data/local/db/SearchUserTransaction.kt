/*
 * Looks up a user by phone inside a Realm transaction. It emits onSuccess when a user is found and
 * onComplete, an empty Maybe, when the lookup returns null.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class SearchUserTransaction(
    private val search: SearchUserSubscribe,
    private val subscriber: MaybeEmitter<UserUI>
): Realm.Transaction {

    override fun execute(realm: Realm) {
        val result = DbTransactions.searchUser(realm, search.phone)
        if (result != null) {
            subscriber.onSuccess(result)
        } else {
            subscriber.onComplete()
        }
    }
}
