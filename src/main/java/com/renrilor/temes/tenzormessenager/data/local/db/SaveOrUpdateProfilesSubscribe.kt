/*
 * Starts an asynchronous Realm transaction over the given users when subscribed. The emitter goes
 * only to the success and error callbacks, not to the transaction, so the Single settles after the
 * transaction ends rather than inside it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class SaveOrUpdateProfilesSubscribe(
    val dbHelper: DbHelper,
    val users: List<User>
): SingleOnSubscribe<Any> {

    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(
            SaveOrUpdateProfilesWithoutLocalNameTransaction(users),
            SaveOrUpdateProfilesWithoutLocalNameOnSuccess(subscriber),
            SaveOrUpdateProfilesError(subscriber)
        )
    }
}
