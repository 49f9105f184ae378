/*
 * Looks up a user by profile id inside a Realm transaction and settles the Maybe there. It calls
 * onSuccess with the user, or onComplete with no value when the lookup returns null.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class SearchUserByIdTransaction(
    private val search: SearchUserByIdSubscribe,
    private val subscriber: MaybeEmitter<UserUI>
): Realm.Transaction {

    override fun execute(realm: Realm) {
        val result = DbTransactions.searchUserById(realm, search.profileId)
        if (result != null) {
            subscriber.onSuccess(result)
        } else {
            subscriber.onComplete()
        }
    }
}
