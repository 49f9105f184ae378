/*
 * No-op commit callback, shared as one object, for the unsent-messages transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object GetUnsentMessagesOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
