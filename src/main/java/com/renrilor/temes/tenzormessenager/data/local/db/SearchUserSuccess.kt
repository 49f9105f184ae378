/*
 * Empty success callback, because the phone lookup transaction already settles the Maybe.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object SearchUserSuccess: Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        //Do nothing
    }
}
