/*
 * Empty success hook: the transaction emits its result directly.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object GetChatParticipantSuccess: Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        // nothing
    }

}
