/*
 * Runs the upload lookup on Realm's background thread and signals the Maybe from inside execute,
 * before the transaction commits.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import io.reactivex.MaybeEmitter
import io.realm.Realm

class FindMediaUploadTransaction(
    private val outer: FindMediaUploadOnSubscribe,
    private val subscriber: MaybeEmitter<UploadService.Upload>
) :
    Realm.Transaction {

    override fun execute(realm: Realm) {
        val mediaUpload = DbTransactions.findMediaUpload(realm, outer.id!!)
        // A found upload becomes the Maybe's value; when there is no match, the Maybe completes
        // empty instead of failing.
        if (mediaUpload != null) {
            subscriber.onSuccess(mediaUpload)
        } else {
            subscriber.onComplete()
        }
    }
}
