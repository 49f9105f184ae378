/*
 * On subscribe, starts an asynchronous Realm transaction that deletes one upload-media record; the
 * Single succeeds only through DeleteUploadMediaOnSuccess after the commit, or fails through
 * DeleteUploadMediaOnError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class DeleteUploadMediaOnSubscribe(
    private val helper: DbHelper,
    val uploadMediaId: String?
) : SingleOnSubscribe<Any> {

    override fun subscribe(subscriber: SingleEmitter<Any>) {
        helper.realm.executeTransactionAsync(DeleteUploadMediaTransaction(this),
            DeleteUploadMediaOnSuccess(subscriber),
            DeleteUploadMediaOnError(subscriber))
    }
}
