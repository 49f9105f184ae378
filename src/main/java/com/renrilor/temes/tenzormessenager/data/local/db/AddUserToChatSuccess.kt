package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal class AddUserToChatSuccess(private val transaction: AddUserToChatTransaction<*>) : Realm.Transaction.OnSuccess {

    /**
     * Emits the participant now that the write is committed.
     */
    override fun onSuccess() {
        transaction.emit()
    }
}
