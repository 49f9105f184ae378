/*
 * No-op commit callback, shared as one object, for the valid-messages transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object GetValidMessagesOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
