/*
 * Empty success callback, because the mark-as-read transaction emits the chat itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object SetMessageStatusReadSuccess: Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        //Do nothing
    }
}
