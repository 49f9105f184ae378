/*
 * Empty success callback, because the search transaction already emits its own result.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object SearchLocalEntitiesSuccess: Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        //Do nothing
    }
}
