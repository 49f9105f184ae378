/*
 * Runs DbTransactions.updateUserProfile for the subscriber's user and reports the returned UserUI,
 * if any, to the Maybe from inside the transaction body.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

internal class UpdateUserProfileTransaction(
	private val outer: UpdateUserProfileSubscribe,
	private val subscriber: MaybeEmitter<UserUI>
): Realm.Transaction {

	override fun execute(realm: Realm) {

		val existProfileUI = DbTransactions.updateUserProfile(
				realm, outer.user
		)

		// Completes empty when no profile was updated
		if (existProfileUI != null) {
			subscriber.onSuccess(existProfileUI)
		}
		// Runs on both paths; after onSuccess the Maybe is already terminated, so this only takes
		// effect for a null result.
		subscriber.onComplete()
	}
}
