/*
 * Passes an async Realm transaction's failure to the emitter, ending the upload-update Single with
 * it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class UpdateMediaUploadError(private val subscriber: SingleEmitter<Any>): Realm.Transaction.OnError {

	override fun onError(error: Throwable) {
		subscriber.onError(error)
	}
}
