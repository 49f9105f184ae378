/*
 * Hands any error from the contact-list transaction to the SingleEmitter, so the Single fails with
 * it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetProfilesFromContactListOnError(
    private val subscriber: SingleEmitter<ArrayList<UserUI>>
) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
