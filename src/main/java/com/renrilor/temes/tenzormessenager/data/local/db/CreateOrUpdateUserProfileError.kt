/*
 * Ends the UserUI Single with the error of a failed profile save, including exceptions thrown
 * inside the transaction body.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CreateOrUpdateUserProfileError(private val subscriber: SingleEmitter<UserUI>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }

}
