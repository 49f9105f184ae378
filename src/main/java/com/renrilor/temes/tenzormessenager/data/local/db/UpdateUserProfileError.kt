/*
 * Forwards a failed async Realm transaction's error to the Maybe's emitter, so the profile update
 * stream ends with that error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

internal class UpdateUserProfileError(private val subscriber: MaybeEmitter<UserUI>): Realm.Transaction.OnError {

	override fun onError(error: Throwable) {
		subscriber.onError(error)
	}
}
