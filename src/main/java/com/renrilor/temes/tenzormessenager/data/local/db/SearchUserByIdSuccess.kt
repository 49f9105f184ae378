/*
 * Empty success callback, because the lookup transaction already settles the Maybe.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object SearchUserByIdSuccess: Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        //Do nothing
    }
}
