/*
 * Empty success callback, because the chat is emitted from inside the transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object UpdateCarStatusOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
