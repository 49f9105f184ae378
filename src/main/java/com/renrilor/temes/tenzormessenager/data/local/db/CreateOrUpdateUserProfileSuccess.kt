/*
 * Does nothing on commit; the profile transaction emits the result itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object CreateOrUpdateUserProfileSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
