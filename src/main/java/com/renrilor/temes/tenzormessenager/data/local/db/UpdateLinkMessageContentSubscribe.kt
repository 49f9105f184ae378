/*
 * Starts an async Realm transaction once the Single is subscribed. It passes itself to the
 * transaction, which reads the helper, link metadata and message id from it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class UpdateLinkMessageContentSubscribe(
	val dbHelper: DbHelper,
	val linkMeta: WebLinkPasreHelper.WebLinkMeta,
	val messageId: String
): SingleOnSubscribe<MessageUI> {

	override fun subscribe(subscriber: SingleEmitter<MessageUI>) {

		// The success callback here does nothing, so the emitter gets its result only through the
		// transaction object or the error callback.
		dbHelper.realm.executeTransactionAsync(
				UpdateLinkMessageContentTransaction(this, subscriber),
				UpdateLinkMessageContentSuccess(),
				UpdateLinkMessageContentError(subscriber)
		)

	}
}
