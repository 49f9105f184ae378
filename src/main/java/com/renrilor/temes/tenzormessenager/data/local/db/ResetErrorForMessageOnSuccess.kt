/*
 * No-op commit callback, shared as one object, for the error-reset transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object ResetErrorForMessageOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
