/*
 * Realm error handler that ends the active-chats Flowable with the async transaction's error, so
 * subscribers see the failure.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.FlowableEmitter
import io.realm.Realm

class DbHelperFullActiveChatsOnError internal constructor(private val subscriber: FlowableEmitter<ChatUI>) : Realm.Transaction.OnError
{
    override fun onError(error: Throwable)
    {
        subscriber.onError(error)
    }
}
