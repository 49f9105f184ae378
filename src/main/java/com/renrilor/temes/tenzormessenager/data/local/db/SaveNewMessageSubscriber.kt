/*
 * Stores one message through DbTransactions.saveNewMessage, passing the global settings held by
 * DbHelper, inside an asynchronous Realm transaction, and emits the saved message as an RxJava
 * Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

class SaveNewMessageSubscriber(
        private val dbHelper: DbHelper,
        private val messageUI: MessageUI
) : SingleOnSubscribe<MessageUI> {

    override fun subscribe(subscriber: SingleEmitter<MessageUI>) {
        dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm?) {
                val savedMessageUI = DbTransactions.saveNewMessage(realm!!, messageUI, dbHelper.globalSetting)
                // A null result from the save is reported as an IllegalArgumentException naming
                // the message id, and either outcome settles the Single inside the transaction
                // body.
                savedMessageUI?.let {
                    subscriber.onSuccess(it)
                }?: run {
                    subscriber.onError(IllegalArgumentException("Message with id ${messageUI.id} is not saved"))
                }
            }
        }, Realm.Transaction.OnSuccess {}, Realm.Transaction.OnError { error -> subscriber.onError(error) })
    }
}
