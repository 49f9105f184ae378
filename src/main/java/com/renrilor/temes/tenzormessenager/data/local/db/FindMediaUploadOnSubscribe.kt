/*
 * On subscribe, looks up an UploadService.Upload by id inside an asynchronous Realm transaction;
 * FindMediaUploadTransaction emits the found item or completes empty, and FindMediaUploadOnError
 * reports failures.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class FindMediaUploadOnSubscribe(
    private val helper: DbHelper,
    val id: String?
) : MaybeOnSubscribe<UploadService.Upload> {

    override fun subscribe(subscriber: MaybeEmitter<UploadService.Upload>) {
        helper.realm.executeTransactionAsync(FindMediaUploadTransaction(this, subscriber),
            FindMediaUploadOnSuccess,
            FindMediaUploadOnError(subscriber))
    }
}
