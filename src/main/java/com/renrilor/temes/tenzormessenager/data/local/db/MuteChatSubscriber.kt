/*
 * Exposes setting a chat's mute flag as a Single<Any>. Each subscription runs an async Realm
 * write, which succeeds after commit or fails through the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class MuteChatSubscriber<T>(
    private val dbHelper: DbHelper, val chatId: String,
    val mute: Boolean
) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(
            MuteChatTransaction(this@MuteChatSubscriber),
            MuteChatOnSuccess(subscriber),
            MuteChatOnError(subscriber)
        )
    }
}
