/*
 * Does nothing on commit; the transaction emits the deleted messages.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object DeleteMessagesByChatSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
