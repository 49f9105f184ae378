/*
 * Does nothing on commit, because the transaction has already emitted the result.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object CheckIfMediaMessageReadySuccess : Realm.Transaction.OnSuccess {

    override fun onSuccess() {

    }
}
