/*
 * Starts an async Realm transaction when the Maybe is subscribed. The transaction reads the helper
 * and user from these fields and drives the emitter itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal class UpdateUserProfileSubscribe(
	val dbHelper: DbHelper,
	val user: User
): MaybeOnSubscribe<UserUI> {

	override fun subscribe(subscriber: MaybeEmitter<UserUI>) {

		// The success callback is empty, so every non-error signal comes from inside the
		// transaction.
		dbHelper.realm.executeTransactionAsync(
				UpdateUserProfileTransaction(this, subscriber),
				UpdateUserProfileSuccess(),
				UpdateUserProfileError(subscriber)
		)

	}
}
