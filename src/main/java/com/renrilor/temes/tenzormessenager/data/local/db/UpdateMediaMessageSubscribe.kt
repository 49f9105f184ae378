/*
 * Starts an async Realm transaction once the Single is subscribed, exposing the helper, message id
 * and uploaded file to the transaction through its fields.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class UpdateMediaMessageSubscribe(
	val dbHelper: DbHelper,
	val messageId: String,
	val media: UploadedFile
): SingleOnSubscribe<MessageUI> {

	override fun subscribe(subscriber: SingleEmitter<MessageUI>) {

		// The success callback is empty, so the value is emitted by the transaction body or the
		// error callback.
		dbHelper.realm.executeTransactionAsync(
				UpdateMediaMessageTransaction(this, subscriber),
				UpdateMediaMessageSuccess(),
				UpdateMediaMessageError(subscriber)
		)

	}
}
