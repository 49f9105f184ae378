/*
 * Starts an asynchronous Realm lookup by profile id when subscribed. The transaction settles the
 * Maybe itself, the success callback does nothing, and exceptions reach the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class SearchUserByIdSubscribe(
    private val dbHelper: DbHelper,
    val profileId: String
): MaybeOnSubscribe<UserUI> {

    override fun subscribe(subscriber: MaybeEmitter<UserUI>) {
        dbHelper.realm.executeTransactionAsync(
            SearchUserByIdTransaction(this, subscriber),
            SearchUserByIdSuccess,
            SearchUserByIdError(subscriber)
        )
    }
}
