/*
 * Does nothing on commit; the task transaction emits the result itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object DeleteTaskSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
