/*
 * Realm error handler that fails the paged-chats Single with the async transaction's error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.realm.Realm

class DbHelperPagedChatsOnError internal constructor(private val subscriber: SingleEmitter<List<ChatUI>>) : Realm.Transaction.OnError
{
    override fun onError(error: Throwable)
    {
        subscriber.onError(error)
    }
}
