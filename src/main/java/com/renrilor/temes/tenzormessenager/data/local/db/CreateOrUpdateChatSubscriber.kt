/*
 * Turns a chat save into an RxJava Single, starting one async Realm transaction per subscription.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CreateOrUpdateChatSubscriber(
        private val dbHelper: DbHelper,
        val chatModel: ChatModel, val search: Boolean?
) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        // Returns at once; the Single is completed only later, by the success or error callback.
        dbHelper.realm.executeTransactionAsync(CreateOrUpdateChatTransaction(this),
                CreateOrUpdateChatSuccess(subscriber), CreateOrUpdateChatError(subscriber))
    }
}
