/*
 * Exposes setting a chat's pin flag as a Single<Any>. Each subscription runs an async Realm write,
 * which succeeds after commit or fails through the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class PinChatSubscriber<T>(
    private val dbHelper: DbHelper, val chatId: String,
    val pin: Boolean
) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(
            PinChatTransaction(this@PinChatSubscriber),
            PinChatOnSuccess(subscriber),
            PinChatOnError(subscriber)
        )
    }
}
