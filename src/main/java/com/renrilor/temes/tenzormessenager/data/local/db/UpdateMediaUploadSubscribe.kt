/*
 * Starts an async Realm transaction that records the upload task. Here the success callback holds
 * the emitter, so the Single signals only after Realm reports the commit.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class UpdateMediaUploadSubscribe(
	val dbHelper: DbHelper,
	val uploadTask: UploadService.Upload
): SingleOnSubscribe<Any> {

	override fun subscribe(subscriber: SingleEmitter<Any>) {

		dbHelper.realm.executeTransactionAsync(
				UpdateMediaUploadTransaction(this),
				UpdateMediaUploadSuccess(subscriber),
				UpdateMediaUploadError(subscriber)
		)

	}
}
