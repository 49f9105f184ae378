package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object AddUserToChannelSuccess : Realm.Transaction.OnSuccess {

    /**
     * Empty because the result is already emitted inside the transaction.
     */
    override fun onSuccess() {

    }
}
