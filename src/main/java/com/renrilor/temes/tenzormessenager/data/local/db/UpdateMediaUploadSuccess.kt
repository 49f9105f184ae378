/*
 * Emits a placeholder Any once Realm reports the upload-record commit; the value itself carries no
 * data.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class UpdateMediaUploadSuccess(
		private val subscriber: SingleEmitter<Any>
): Realm.Transaction.OnSuccess {

	override fun onSuccess() {
		subscriber.onSuccess(Any())

	}
}
