/*
 * Empty success hook: the transaction delivers its result itself by posting it from execute.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object FindParticularPartMessageInChatSuccess: Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        // nothing
    }

}
