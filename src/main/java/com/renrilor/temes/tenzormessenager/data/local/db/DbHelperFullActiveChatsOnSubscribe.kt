/*
 * Starts an async Realm transaction each time the active-chats Flowable is subscribed.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class DbHelperFullActiveChatsOnSubscribe internal constructor(val helper: DbHelper) : FlowableOnSubscribe<ChatUI>
{
    override fun subscribe(subscriber: FlowableEmitter<ChatUI>)
    {
        // The same emitter goes to the transaction, which emits the chats, and to the error
        // handler; the success callback does nothing.
        helper.realm.executeTransactionAsync(
                DbHelperFullActiveChatsTransaction(this, subscriber),
                DbHelperFullActiveChatsOnSuccess,
                DbHelperFullActiveChatsOnError(subscriber))
    }
}
