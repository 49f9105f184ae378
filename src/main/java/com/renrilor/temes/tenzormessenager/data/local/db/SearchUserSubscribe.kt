/*
 * Starts an asynchronous Realm lookup by phone when subscribed. The transaction settles the Maybe
 * itself, the success callback is empty, and exceptions reach the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class SearchUserSubscribe(
    private val dbHelper: DbHelper,
    val phone: String
): MaybeOnSubscribe<UserUI> {

    override fun subscribe(subscriber: MaybeEmitter<UserUI>) {
        dbHelper.realm.executeTransactionAsync(
            SearchUserTransaction(this, subscriber),
            SearchUserSuccess,
            SearchUserError(subscriber)
        )
    }
}
