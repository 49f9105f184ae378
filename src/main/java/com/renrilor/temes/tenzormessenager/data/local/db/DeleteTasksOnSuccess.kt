/*
 * No-op success callback, because DeleteTasksTransaction already emits the result itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object DeleteTasksOnSuccess : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
    }
}
