/*
 * No-op commit callback, shared as one object, for the typed chat messages read transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object GetTypeMessagesFromChatOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
