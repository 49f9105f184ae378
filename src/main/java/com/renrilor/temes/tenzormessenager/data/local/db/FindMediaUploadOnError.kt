/*
 * Forwards the exception from a failed upload lookup transaction to the Maybe emitter, so the
 * Maybe ends in an error rather than empty.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import io.reactivex.MaybeEmitter
import io.realm.Realm

class FindMediaUploadOnError(
    private val subscriber: MaybeEmitter<UploadService.Upload>
) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
