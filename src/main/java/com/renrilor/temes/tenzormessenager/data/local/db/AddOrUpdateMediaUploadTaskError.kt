/*
 * Forwards a failed asynchronous Realm write of a media upload task to the waiting Single as its
 * error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddOrUpdateMediaUploadTaskError(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
