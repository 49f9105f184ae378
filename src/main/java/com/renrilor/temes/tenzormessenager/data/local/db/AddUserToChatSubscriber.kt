package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class AddUserToChatSubscriber<T>(val dbHelper: DbHelper,
                                          val chatId: String,
                                          val profileId: String) : SingleOnSubscribe<ParticipantUI> {

    /**
     * One async write per subscription, with one emitter shared by the transaction, which emits
     * after the commit, and the error callback.
     */
    override fun subscribe(subscriber: SingleEmitter<ParticipantUI>) {
        val transaction = AddUserToChatTransaction(this, subscriber)
        dbHelper.realm.executeTransactionAsync(transaction,
                AddUserToChatSuccess(transaction), AddUserToChatError(subscriber))
    }
}
