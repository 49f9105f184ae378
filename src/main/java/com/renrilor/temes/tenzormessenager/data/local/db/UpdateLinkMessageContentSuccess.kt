/*
 * Empty success callback; a committed transaction sends nothing downstream from here.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal class UpdateLinkMessageContentSuccess: Realm.Transaction.OnSuccess {

	override fun onSuccess() {

	}
}
