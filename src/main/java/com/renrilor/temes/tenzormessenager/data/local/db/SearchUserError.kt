/*
 * Passes an exception from the user-by-phone lookup transaction to the Maybe emitter, so
 * subscribers receive onError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class SearchUserError(
    private val subscriber: MaybeEmitter<UserUI>
) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
