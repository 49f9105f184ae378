package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object AddUserToChatSuccess : Realm.Transaction.OnSuccess {

    /**
     * No-op, because the participant is already emitted inside the transaction.
     */
    override fun onSuccess() {

    }
}
