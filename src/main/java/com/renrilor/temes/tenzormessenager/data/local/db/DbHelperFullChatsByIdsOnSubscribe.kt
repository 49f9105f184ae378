/*
 * Loads the chats for a list of ids when the Single is subscribed, running the query as an async
 * Realm transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class DbHelperFullChatsByIdsOnSubscribe internal constructor(val helper: DbHelper, val chatIds: List<String>) : SingleOnSubscribe<List<ChatUI>>
{
    @Throws(Exception::class)
    override fun subscribe(subscriber: SingleEmitter<List<ChatUI>>)
    {
        // An empty id list skips Realm entirely and succeeds at once with a new empty list.
        if (chatIds.isNotEmpty())
        {
            helper.realm.executeTransactionAsync(
                    DbHelperFullChatsByIdsTransaction(this, subscriber),
                    DbHelperFullChatsByIdsOnSuccess,
                    DbHelperFullChatsByIdsOnError(subscriber))
        }
        else
        {
            subscriber.onSuccess(ArrayList())
        }
    }
}
