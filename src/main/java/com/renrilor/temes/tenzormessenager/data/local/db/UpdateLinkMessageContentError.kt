/*
 * Forwards a failed async Realm transaction's error to the Single's emitter, so the link-content
 * update stream ends with that error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class UpdateLinkMessageContentError(private val subscriber: SingleEmitter<MessageUI>): Realm.Transaction.OnError {

	override fun onError(error: Throwable) {
		subscriber.onError(error)
	}
}
