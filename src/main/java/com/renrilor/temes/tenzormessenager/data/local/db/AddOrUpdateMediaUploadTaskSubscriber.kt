/*
 * Starts one asynchronous Realm write per subscription that stores a media upload task, and
 * bridges the outcome to an RxJava Single. The transaction reads this object's fields on Realm's
 * background thread. The success and error callbacks share the emitter, so the Single ends with a
 * placeholder value after the commit or with the write's error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class AddOrUpdateMediaUploadTaskSubscriber<T>(val dbHelper: DbHelper,
                                                  val id: String,
                                                  val localPath: String,
                                                  val messageType: MessageType,
                                                  val chatId: String,
                                                  val compress: Boolean?) : SingleOnSubscribe<Any> {

    override fun subscribe(subscriber: SingleEmitter<Any>) {
        dbHelper.realm.executeTransactionAsync(AddOrUpdateMediaUploadTaskTransaction(this),
                AddOrUpdateMediaUploadTaskSuccess(subscriber), AddOrUpdateMediaUploadTaskError(subscriber))
    }
}
