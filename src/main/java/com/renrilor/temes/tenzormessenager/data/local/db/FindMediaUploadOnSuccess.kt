/*
 * No-op success callback, because the lookup transaction already signals the Maybe itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object FindMediaUploadOnSuccess : Realm.Transaction.OnSuccess {

    override fun onSuccess() {

    }
}
