/*
 * Realm error handler that fails the single-chat Maybe with the async transaction's error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.MaybeEmitter
import io.realm.Realm

class DbHelperFullChatOnError internal constructor(private val subscriber: MaybeEmitter<ChatUI>) : Realm.Transaction.OnError
{
    override fun onError(error: Throwable)
    {
        subscriber.onError(error)
    }
}
