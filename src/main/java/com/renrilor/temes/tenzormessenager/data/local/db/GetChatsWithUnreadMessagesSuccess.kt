/*
 * Empty success hook: the transaction emits its list directly.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object GetChatsWithUnreadMessagesSuccess: Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        // nothing
    }
}
