/*
 * Runs DbTransactions.updateMediaUpload for the subscriber's upload task; it never touches the
 * emitter itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal class UpdateMediaUploadTransaction(
		private val outer: UpdateMediaUploadSubscribe
): Realm.Transaction {

	override fun execute(realm: Realm) {
		DbTransactions.updateMediaUpload(realm, outer.uploadTask)
	}
}
