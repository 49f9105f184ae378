/*
 * Passes a failed Realm async transaction's error to an optional callback; with a null callback
 * the error is silently dropped.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.realm.Realm

class DbHelperFirstMessagesOnError(private val callback: DbHelper.Callback<MessagesPack>?) : Realm.Transaction.OnError
{
    override fun onError(throwable: Throwable)
    {
        if (callback != null)
        {
            callback.onError(throwable)
        }
    }
}
