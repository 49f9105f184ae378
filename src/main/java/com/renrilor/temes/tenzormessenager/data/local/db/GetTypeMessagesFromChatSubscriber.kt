/*
 * Turns a chat-message query into an RxJava Single, with every query parameter held as a property
 * of this object. Each subscription starts a new async Realm transaction that receives this object
 * and the emitter. The success callback does nothing. An exception thrown inside the transaction
 * reaches the emitter as an error through the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class GetTypeMessagesFromChatSubscriber<T>(
    private val dbHelper: DbHelper,
    val chatId: String,
    val previous: Boolean,
    val startLocalId: Long,
    val startTime: Long,
    val count: Int,
    val typeList: List<MessageType>,
    val statMedia: Boolean,
    val ignoreEmptyMessage: Boolean
) :
    SingleOnSubscribe<TypeMessagesPack> {
    override fun subscribe(subscriber: SingleEmitter<TypeMessagesPack>) {
        dbHelper.realm.executeTransactionAsync(
            GetTypeMessagesFromChatTransaction(
                this@GetTypeMessagesFromChatSubscriber,
                subscriber
            ),
            GetTypeMessagesFromChatOnSuccess,
            GetTypeMessagesFromChatOnError(subscriber)
        )
    }
}
