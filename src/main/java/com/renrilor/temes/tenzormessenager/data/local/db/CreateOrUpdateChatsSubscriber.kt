/*
 * Wraps saving a list of chats as an RxJava Single; each subscription runs one async Realm
 * transaction over the whole list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CreateOrUpdateChatsSubscriber(
        private val dbHelper: DbHelper,
        val chats: List<ChatModel>,
        val updUpdateAt: Boolean
) : SingleOnSubscribe<Any> {
    /**
     * Success emits a placeholder value, and error forwards the throwable.
     */
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(CreateOrUpdateChatsTransaction(this),
                CreateOrUpdateChatsSuccess(subscriber), CreateOrUpdateChatsError(subscriber))
    }
}
