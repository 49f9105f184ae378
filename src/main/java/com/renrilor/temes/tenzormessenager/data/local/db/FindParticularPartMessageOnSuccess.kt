/*
 * No-op success callback, because the message lookup transaction emits its result itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object FindParticularPartMessageOnSuccess : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
    }
}
