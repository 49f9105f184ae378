/*
 * Saves the subscriber's user inside the Realm transaction and emits it, mapped to a UserUI, on
 * the transaction's background thread.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CreateOrUpdateUserProfileTransaction(
        private val outer: CreateOrUpdateUserProfileSubscriber, private val subscriber: SingleEmitter<UserUI>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // The Single succeeds before the transaction commits.
        subscriber.onSuccess(UIModelMapper.mapUser(DbTransactions
                .createOrUpdateUserProfile(realm, outer.user)))
    }
}
