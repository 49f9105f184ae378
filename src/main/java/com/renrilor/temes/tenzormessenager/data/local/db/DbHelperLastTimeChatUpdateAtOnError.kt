/*
 * Realm error handler that fails the last-chat-update-time Maybe with the async transaction's
 * error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.MaybeEmitter
import io.realm.Realm

import java.util.Date

class DbHelperLastTimeChatUpdateAtOnError internal constructor(private val subscriber: MaybeEmitter<Date>) : Realm.Transaction.OnError
{
    override fun onError(error: Throwable)
    {
        subscriber.onError(error)
    }
}
