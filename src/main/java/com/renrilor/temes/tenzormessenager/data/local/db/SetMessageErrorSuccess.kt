/*
 * Empty success callback, because the set-message-error transaction emits its own result.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object SetMessageErrorSuccess: Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        //Do nothing
    }
}
