/*
 * Empty success hook: the transaction delivers its pack itself through mainHandler.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object FirstMessagesFromChatSuccess: Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        // nothing
    }

}
