/*
 * Runs DbTransactions.updateMediaMessage with the helper's gson and reports the resulting
 * MessageUI to the Single. It emits from inside the transaction body, so it runs on Realm's
 * background thread before the commit.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.realm.Realm
import java.util.NoSuchElementException

internal class UpdateMediaMessageTransaction(
		private val outer: UpdateMediaMessageSubscribe,
		private val subscriber: SingleEmitter<MessageUI>
): Realm.Transaction {

	override fun execute(realm: Realm) {

		val messageUI = DbTransactions.updateMediaMessage(
				realm, outer.dbHelper.gson, outer.messageId, outer.media
		)

		// A null result becomes NoSuchElementException, so the Single errors instead of emitting
		// null.
		if (messageUI != null) {
			subscriber.onSuccess(messageUI)
		}
		else {
			subscriber.onError(NoSuchElementException("media ${outer.media.id} is not found"))
		}

	}
}
