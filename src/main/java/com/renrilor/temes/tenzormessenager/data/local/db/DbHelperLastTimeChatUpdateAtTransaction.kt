/*
 * Realm transaction body that reads the last chat update time and emits it, or completes the Maybe
 * empty when none is stored.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.MaybeEmitter
import io.realm.Realm

import java.util.Date

class DbHelperLastTimeChatUpdateAtTransaction internal constructor(private val subscriber: MaybeEmitter<Date>) : Realm.Transaction
{

    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        val time = DbTransactions.getLastTimeChatUpdateAt(realm)
        if (time != null)
        {
            subscriber.onSuccess(time)
        }
        else
        {
            subscriber.onComplete()
        }
    }
}
