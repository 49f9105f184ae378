package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal class AddUserToChannelSuccess(private val transaction: AddUserToChannelTransaction<*>) : Realm.Transaction.OnSuccess {

    /**
     * Emits the result now that the write is committed.
     */
    override fun onSuccess() {
        transaction.emit()
    }
}
