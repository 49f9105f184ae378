/*
 * Starts an asynchronous Realm transaction that applies the story flag to chat chatId. Unlike the
 * search classes, the transaction gets no emitter, so StoryChatSuccess signals completion after
 * the commit.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class StoryChatSubscribe(
    private val dbHelper: DbHelper,
    val chatId: String,
    val story: Boolean
): SingleOnSubscribe<Any> {

    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(
            StoryChatTransaction(this),
            StoryChatSuccess(subscriber),
            StoryChatError(subscriber)
        )
    }
}
