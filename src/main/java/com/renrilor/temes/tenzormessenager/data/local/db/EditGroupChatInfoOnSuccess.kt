/*
 * Completes the Single with a new Any instance once the group-chat edit has committed.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class EditGroupChatInfoOnSuccess(
    private val subscriber: SingleEmitter<Any>
) : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        subscriber.onSuccess(Any())
    }
}
