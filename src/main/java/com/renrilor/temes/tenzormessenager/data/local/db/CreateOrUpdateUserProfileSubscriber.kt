/*
 * Wraps a user profile save as a Single of UserUI; unlike the chat saves, the result is emitted
 * from inside the transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CreateOrUpdateUserProfileSubscriber(
        private val dbHelper: DbHelper,
        val user: User
) : SingleOnSubscribe<UserUI> {
    override fun subscribe(subscriber: SingleEmitter<UserUI>) {
        // The success callback is an object that does nothing, because the value has already been
        // emitted.
        dbHelper.realm.executeTransactionAsync(CreateOrUpdateUserProfileTransaction(this, subscriber),
                CreateOrUpdateUserProfileSuccess, CreateOrUpdateUserProfileError(subscriber))
    }
}
