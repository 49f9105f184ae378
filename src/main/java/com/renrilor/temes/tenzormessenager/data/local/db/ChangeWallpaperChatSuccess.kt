/*
 * Does nothing on commit, because the transaction has already emitted the chat.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal object ChangeWallpaperChatSuccess : Realm.Transaction.OnSuccess {

    override fun onSuccess() {

    }
}
