/*
 * Does nothing on commit; the deletion transaction emits the outcome itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object DeleteChatSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
