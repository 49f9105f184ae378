/*
 * Has no work to do, because the transaction already signalled the emitter.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object GetParticularMessagesFromChatOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {

    }
}
