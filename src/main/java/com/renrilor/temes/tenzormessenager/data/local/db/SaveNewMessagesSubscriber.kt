/*
 * Saves a batch of messages through DbTransactions.saveNewMessages, using the global settings held
 * by DbHelper, inside an asynchronous Realm transaction, exposed as an RxJava Single of the
 * resulting list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

internal class SaveNewMessagesSubscriber<out T>(private val dbHelper: DbHelper,
                                                private val messages: List<MessageUI>) : SingleOnSubscribe<List<MessageUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<MessageUI>>) {
        dbHelper.realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm?) {
                // The result is emitted from within execute, so the OnSuccess callback is empty.
                subscriber.onSuccess(DbTransactions.saveNewMessages(realm!!, messages, dbHelper.globalSetting))
            }
        }, Realm.Transaction.OnSuccess {  }, Realm.Transaction.OnError { error -> subscriber.onError(error) })
    }
}
