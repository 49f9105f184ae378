/*
 * Stores a batch of received messages in one asynchronous Realm transaction per subscription and
 * emits the map that the transaction builds. No success or error callbacks are passed, so the
 * Single is completed only from inside CopyOrUpdateReceiveMessagesTransaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.ArrayList
import java.util.HashMap

internal class CopyOrUpdateReceiveMessagesSubscriber<T>(
        val dbHelper: DbHelper,
        val receiveMessageModels: List<DbTransactions.ReceiveMessageModel>,
        val reduceStatusEnable: Boolean,
        val mediaAddition: DbTransactions.MediaAddition?) : SingleOnSubscribe<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>> {

    override fun subscribe(subscriber: SingleEmitter<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>>) {
        dbHelper.realm.executeTransactionAsync(CopyOrUpdateReceiveMessagesTransaction(this, subscriber))
    }
}
